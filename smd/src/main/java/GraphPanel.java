import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

// SMD's graph panel: the graph choice above the graph.
class GraphPanel extends JPanel implements ItemListener {
    // SaveMovie.getGraphNumber reads these titles by their starts; the index is the graph number
    // (Graph's constants) that Save Experiment... writes and setGraphNumber selects.
    static final String[] titles = {"Temperature vs. Time", "Pressure vs. Time",
        "Number Density vs. Time", "Volume vs. Time", "Kinetic Energies vs. Time", "Energy vs. Time",
        "Concentration vs. X axis", "Concentration vs. Y axis", "Avg.Concentration vs. X",
        "Avg.Concentration vs. Y", "Speed Distribution", "No Graph",
        "Mean Square Displacement vs. Time", "Distribution of Displacements"};

    LJ theApplet;
    JComboBox graphChoice;
    Graph graph;
    boolean updateEveryStep = false;
    int skipped = 0;

    GraphPanel(LJ theApplet) {
        this.theApplet = theApplet;
        setLayout(null);
        setBackground(Color.white);

        graphChoice = new JComboBox();
        // At first only the items before MSD are listed; the trajectory items are appended later,
        // so an item's index always equals its graph number.
        for (int i = 0; i < Graph.MSD; i++) graphChoice.addItem(titles[i]);
        graphChoice.setFont(new Font("SansSerif", Font.PLAIN, 10));
        graphChoice.setBackground(Color.white);
        graphChoice.setBounds(0, 0, 250, 20);
        graphChoice.addItemListener(this);
        add(graphChoice);

        graph = new Graph(theApplet);
        graph.setBounds(0, 22, Graph.WIDTH, Graph.HEIGHT);
        add(graph);
    }

    public void itemStateChanged(ItemEvent e) {
        // Deselection events are ignored.
        if (e.getStateChange() != ItemEvent.SELECTED) return;
        int n = graphChoice.getSelectedIndex();
        if (n >= 0) graph.setType(n);
    }

    // A display's values are in graph.data: the time moves on and the graph is redrawn
    // (every third display unless "update graph every step").
    void update() {
        graph.addData();
        // While the simulation is stopped every display is drawn, so a single step shows at once.
        if (updateEveryStep || ++skipped >= 3 || !theApplet.running) {
            skipped = 0;
            graph.drawGraph();
        }
    }

    // a new experiment or a new number of hidden steps: everything starts from the present time
    void reset() {
        skipped = 0;
        graph.resetAll();
    }

    void setUpdateEveryStep(boolean everyStep) {
        updateEveryStep = everyStep;
    }

    boolean isHistogram() {
        return graph.isHistogram();
    }

    // The trajectory modes add the graphs of the Brownian motion (and show the first of them).
    void changeGraphTitles(boolean trajectories) {
        // Unchanged, it does nothing, so the trajectory items are never added twice.
        if (trajectories == graph.trajectories) return;
        graph.trajectories = trajectories;
        if (trajectories) {
            // No drawing here: setSelectedIndex below fires itemStateChanged, which draws.
            graph.resetHistogram(false);
            graphChoice.addItem(titles[Graph.MSD]);
            graphChoice.addItem(titles[Graph.DISPLACEMENT]);
            graphChoice.setSelectedIndex(Graph.MSD);
        } else {
            // The selection moves off the trajectory items before they are removed. DISPLACEMENT
            // goes first so MSD's index still holds.
            if (graphChoice.getSelectedIndex() >= Graph.MSD) graphChoice.setSelectedIndex(Graph.TEMPERATURE);
            graphChoice.removeItemAt(Graph.DISPLACEMENT);
            graphChoice.removeItemAt(Graph.MSD);
        }
    }

    // the graph saved with an experiment (its index in graphChoice)
    void setGraphNumber(byte n, boolean trajectories) {
        // The items are set first, so a saved trajectory graph number exists before it is
        // selected.
        changeGraphTitles(trajectories);
        // A number with no item, such as a trajectory graph without trajectories, leaves the
        // selection as it is.
        if (n >= 0 && n < graphChoice.getItemCount()) graphChoice.setSelectedIndex(n);
    }

    // "Save Histogram...": the file is open (SaveHistogram.openFile); writes the histogram shown.
    void saveHistogram(SaveHistogram sh) {
        graph.saveHistogram(sh, (String)graphChoice.getSelectedItem());
    }
}
