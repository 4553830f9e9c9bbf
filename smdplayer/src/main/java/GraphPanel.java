/*
 * Fills a combo box with one entry per graphable quantity of the loaded movie and passes the
 * chosen entry to a Graph component. Time entries keep their data rows and legends in two vectors
 * whose positions match the combo indices below concItem; the entries from concItem on map onto
 * Graph's concentration types by offset. While the names are read, the shared Parameters learns
 * where the paired kinetic energies and the potential energy sit. The filling flag mutes the
 * combo's listener while the code itself changes the items.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

// The graph of the movie and its choice. The graphs are numbered as SMD's SaveMovie
// numbers them: saved parameter i, then the four concentration graphs, then "No Graph".
class GraphPanel extends JPanel implements ItemListener {
    MovieViewer theApplet;
    Parameters param;
    JComboBox graphChoice;
    Graph graph;
    /**
     * Graph number read from the movie header; setGraphControls turns it into a combo index.
     */
    byte graphNumber;
    /**
     * True while items are added, removed or selected by code, so itemStateChanged does not redraw
     * from half-built vectors.
     */
    boolean filling;

    /**
     * Each element is an int[] of rows; itemLegends holds a String[] at the same index.
     */
    Vector itemRows;              // rows of param.data that each time graph draws
    Vector itemLegends;
    int concItem;                 // index of the first concentration item

    GraphPanel(MovieViewer applet, Parameters p) {
	theApplet = applet;
	param = p;
	setLayout(null);
	setBackground(Color.white);
	graphChoice = null;
	graph = new Graph(theApplet, param);
	graph.setBounds(0, 25, 250, 225);
	add(graph);
    }

    void setGraphNumber(byte n) {
	graphNumber = n;
    }

    // fills the choice from the movie's parameter names and selects the header's graph
    void setGraphControls(boolean readEng) {
	if(graphChoice == null) {
	    graphChoice = new JComboBox();
	    graphChoice.setFont(new Font("SansSerif", Font.PLAIN, 10));
	    graphChoice.setForeground(Const.LABEL_COLOR);
	    graphChoice.setBorder(BorderFactory.createRaisedBevelBorder());
	    graphChoice.setBounds(0, 0, 250, 22);
	    graphChoice.addItemListener(this);
	    add(graphChoice);
	    revalidate();
	}
	// removeAllItems, addItem and setSelectedIndex can fire selection events, which filling
	// suppresses until the lists are complete.
	filling = true;
	graphChoice.removeAllItems();
	itemRows = new Vector();
	itemLegends = new Vector();

	int m = param.maxParamNumber;
	String[] name = param.paramName;
	int[] itemOfParam = new int[m];
	int pot = -1;
	for(int i=0;i<m;i++) {
	    // A kinetic pair counts only when "Kinetic Energy B" directly follows "Kinetic Energy G";
	    // its first index is recorded.
	    if("Kinetic Energy G".equals(name[i]) && i+1 < m && "Kinetic Energy B".equals(name[i+1]))
		param.setKinEIndex(i);
	    if("Potential Energy".equals(name[i])) pot = i;
	}
	boolean tempFirst = m > 0 && "Temperature".equals(name[0]);
	// A total-energy curve is set up only when potential energy exists together with the kinetic
	// pair or a leading temperature.
	if(pot != -1 && (param.kinEIndex != -1 || tempFirst)) param.setEngIndex(pot);

	for(int i=0;i<m;i++) {
	    // The B half of a recorded pair shares G's combo entry instead of adding its own, so both
	    // map to one index.
	    if("Kinetic Energy B".equals(name[i]) && param.kinEIndex != -1 && param.kinEIndex == i-1) {
		itemOfParam[i] = itemOfParam[i-1];
		continue;
	    }
	    itemOfParam[i] = graphChoice.getItemCount();
	    if("Potential Energy".equals(name[i])) {
		graphChoice.addItem("Energy vs. Time");
		if(param.engIndex == -1) {
		    addItemData(new int[] {i}, new String[] {"Potential"});
		} else {
		    // Rows m and m+1 lie past the saved parameters; the kinetic curve uses row m when the
		    // pair was found and row 0 otherwise.
		    int kin = (param.kinEIndex != -1) ? m : 0;
		    addItemData(new int[] {i, kin, m+1}, new String[] {"Potential", "Kinetic", "Total"});
		}
	    } else if("Kinetic Energy G".equals(name[i])) {
		graphChoice.addItem("Kinetic Energies vs. Time");
		if(param.kinEIndex == i) addItemData(new int[] {i, i+1}, new String[] {"G", "B"});
		else addItemData(new int[] {i}, new String[] {"G"});
	    } else if("Kinetic Energy B".equals(name[i])) {
		graphChoice.addItem("Kinetic Energies vs. Time");
		addItemData(new int[] {i}, new String[] {"B"});
	    } else {
		graphChoice.addItem(name[i] + " vs. Time");
		addItemData(new int[] {i}, new String[] {name[i]});
	    }
	}
	// Four concentration entries and "No Graph" follow the time entries from here.
	concItem = graphChoice.getItemCount();
	graphChoice.addItem("Concentration vs. X axis");
	graphChoice.addItem("Concentration vs. Y axis");
	graphChoice.addItem("Avg.Concentration vs. X");
	graphChoice.addItem("Avg.Concentration vs. Y");
	graphChoice.addItem("No Graph");

	int item = 0;
	// With m = 5, graph number 2 selects itemOfParam[2] and 6 selects concItem + 1; a number
	// outside 0..m+4 falls back to the first entry.
	if(graphNumber >= 0 && graphNumber < m) item = itemOfParam[graphNumber];
	else if(graphNumber >= m && graphNumber <= m + 4) item = concItem + graphNumber - m;
	graphChoice.setSelectedIndex(item);
	filling = false;

	graph.clear(false);
	selectGraph();
    }

    void addItemData(int[] rows, String[] legends) {
	itemRows.add(rows);
	itemLegends.add(legends);
    }

    // gives the graph the chosen item's kind and draws it
    void selectGraph() {
	int i = graphChoice.getSelectedIndex();
	// Index -1 happens when the combo is empty.
	if(i < 0) graph.setGraphType(Graph.NONE, null, null);
	else if(i < concItem) graph.setGraphType(Graph.TIME, (int[])itemRows.get(i), (String[])itemLegends.get(i));
	else graph.setGraphType(Graph.CONC_X + i - concItem, null, null);
	graph.graphUpdate(false, theApplet.reverse);
    }

    // blanks the graph (the file was not a movie)
    void clear() {
	// The combo exists only after the first setGraphControls.
	if(graphChoice != null) {
	    filling = true;
	    graphChoice.removeAllItems();
	    filling = false;
	}
	graph.setGraphType(Graph.NONE, null, null);
	graph.clear(true);
    }

    public void itemStateChanged(ItemEvent e) {
	// A change fires a deselect and a select event; only the select redraws.
	if(filling || e.getStateChange() != ItemEvent.SELECTED) return;
	selectGraph();
    }
}
