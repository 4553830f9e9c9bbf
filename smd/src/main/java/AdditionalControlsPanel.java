/*
 * Builds a fixed-position Swing panel of sliders, a boundary-condition combo box, container radio
 * buttons and two check boxes that edit the simulation settings held in theApplet.param. User
 * input flows through three listener methods: they turn integer slider positions into floats using
 * fixed divisors (100, 1000 or 10), write them into param, and usually reset the graph's
 * concentration. updateControls works the other way, moving every widget back into line with
 * param. A family of show and hide helpers decides which controls are visible from
 * param.sParam.box, gravity, arrestPiston and theApplet.running. Some sliders are shown only while
 * the simulation is stopped.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as its own listener for every control. Each handler checks which widget sent the event, by
 * comparing the slider reference or matching the action-command string.
 */
class AdditionalControlsPanel extends JPanel
implements ChangeListener,ItemListener,ActionListener {
	/**
	 * Owner whose param object holds every value this panel reads and writes, and whose methods
	 * apply the changes.
	 */
	LJ theApplet;
	JComboBox bcChoice;
	JLabel abLabel;
	JSlider abSlider;
	JLabel bbLabel;
	JSlider bbSlider;
	JRadioButton boxButton;
	JRadioButton pistonButton;
	JLabel heightLabel;
	JLabel widthLabel;
	JCheckBox gravityBox;
	JLabel gravityLabel;
	JSlider gravitySlider;
	JCheckBox arrestPistonBox;
	
	JLabel pistonMassLabel1;
	JLabel pistonMassLabel2;
	JSlider pistonMassSlider;
	JLabel pistonPressureLabel1;
	JLabel pistonPressureLabel2;
	JSlider pistonPressureSlider;
	JLabel densityLabel;
	JSlider densitySlider;
	/**
	 * Heading of the right-hand column; its text switches between "Rigid Container parameters:"
	 * and "Piston parameters:" when the container type changes.
	 */
	JLabel containerTitleLabel;

	AdditionalControlsPanel(LJ theApplet) {
		this.theApplet = theApplet;

		// With a null layout, each child gets a size and position only from its setBounds call; a
		// child without bounds has zero size and never appears.
		setLayout(null);

    	setBackground(Color.lightGray);
    	
		Border raisedBorder = BorderFactory.createRaisedBevelBorder();
    	Border emptyBorder = BorderFactory.createEmptyBorder(1,1,1,1);
    	
	    Font plainFont = new Font("SansSerif", Font.PLAIN, 12);
		Font boldFont = new Font("SansSerif", Font.BOLD, 12);

		//densityLabel holds 'authoritative' numeric value for
		//density
		JLabel titleLabel = new JLabel("Number Density: ");
		titleLabel.setFont(plainFont);
		titleLabel.setForeground(Const.LABEL_COLOR);
		titleLabel.setBounds(10,0,95,12);
		add(titleLabel);

		densityLabel = new JLabel("0.1");
		densityLabel.setFont(plainFont);
		densityLabel.setForeground(Color.black);
		densityLabel.setBounds(155,0,39,12);
		add(densityLabel);

		// The slider holds density in hundredths, from 1 to 120, so 0.01 to 1.2. A density of 0.1
		// starts it at 10. JSlider rejects a starting value outside min..max, so param.density
		// must lie in that range.
		densitySlider = new JSlider(JSlider.HORIZONTAL, 1, 120,
				(int)(theApplet.param.density*100)
		);
		densitySlider.setBounds(5,12,185,18);
		densitySlider.setBorder(emptyBorder);
		densitySlider.setBackground(Color.lightGray);
		densitySlider.addChangeListener(this);
		
		add(densitySlider);

		titleLabel = new JLabel("GB interaction parameter: ");
		titleLabel.setForeground(Const.LABEL_COLOR);
		titleLabel.setFont(plainFont);
		titleLabel.setBounds(10,30,145,12);
		add(titleLabel);
		
		abLabel = new JLabel(
				Float.toString(theApplet.param.fParam.epsAB)
		);
		abLabel.setForeground(Color.black);
		abLabel.setFont(plainFont);
		abLabel.setBounds(155,30,30,12);
		add(abLabel);
		
		// Same hundredths scale for the AB parameter: 5 to 500 covers 0.05 to 5.0.
		abSlider = new JSlider(JSlider.HORIZONTAL, 5,
				500, (int)(theApplet.param.fParam.epsAB*100)
		);
		abSlider.setBorder(emptyBorder);
		abSlider.setBackground(Color.lightGray);
		abSlider.setBounds(5,42,185,18);	
		abSlider.addChangeListener(this);

		add(abSlider);

		titleLabel = new JLabel("BB interaction parameter: ");
		titleLabel.setForeground(Const.LABEL_COLOR);
		titleLabel.setFont(plainFont);
		titleLabel.setBounds(10,60,145,12);
		add(titleLabel);
		
		bbLabel = new JLabel(
				Float.toString(theApplet.param.fParam.epsBB)
		);
		bbLabel.setForeground(Color.black);
		bbLabel.setFont(plainFont);
		bbLabel.setBounds(155,60,30,12);
		add(bbLabel);
		
		bbSlider = new JSlider(JSlider.HORIZONTAL, 5,
				500, (int)(theApplet.param.fParam.epsBB*100)
		);
		bbSlider.setBorder(emptyBorder);
		bbSlider.setBackground(Color.lightGray);
		bbSlider.setBounds(5,74,185,18);	
		bbSlider.addChangeListener(this);

		add(bbSlider);

		
		titleLabel = new JLabel("Boundary Conditions:");
		titleLabel.setForeground(Const.LABEL_COLOR);
		titleLabel.setBounds(10,92,140,12);
		titleLabel.setFont(boldFont);
		add(titleLabel);

		// These exact strings are also matched in updateControls and itemStateChanged, so all
		// three places must change together.
		String bcs[] = { "Reflecting Walls","No Walls (periodic)" };
		
		bcChoice = new JComboBox(bcs);
		bcChoice.setToolTipText("Where particles rebound off walls");
		bcChoice.setBorder(raisedBorder);
		bcChoice.setForeground(Const.LABEL_COLOR);
		bcChoice.setFont(plainFont);
		bcChoice.setBounds(10, 105, 140, 25);
		bcChoice.addItemListener(this);
	
		add(bcChoice);

		// Matte border with only a 2-pixel gray left edge, so each thin panel draws one vertical
		// line, separating the three columns at x 194 and x 339.
		MatteBorder sepBorder = BorderFactory.createMatteBorder(0,2,0,0,Color.gray);
		JPanel lineDivider = new JPanel();
		lineDivider.setBounds(194,0,5,150);
		lineDivider.setBorder(sepBorder);
		add(lineDivider);
		
		JPanel lineDivider2 = new JPanel();
		lineDivider2.setBounds(339,0,5,150);
		lineDivider2.setBorder(sepBorder);
		add(lineDivider2);
		

		// With no action command set, the button's text is used as its command, so actionPerformed
		// must match this label including its spaces.
		boxButton = new JRadioButton(" Rigid Container ");
		boxButton.setToolTipText("Container with piston absent");
		boxButton.setSelected(true);
		boxButton.setBorder(raisedBorder);
        boxButton.setForeground(Const.LABEL_COLOR);
        boxButton.setBackground(Color.lightGray);
		boxButton.setFont(plainFont);
		boxButton.setBounds(200, 10, 125, 20);
		boxButton.addActionListener(this);
		add(boxButton);
		
		pistonButton = new JRadioButton(" Container with Piston");
		pistonButton.setToolTipText("Container with piston present");
		pistonButton.setBorder(raisedBorder);
        pistonButton.setForeground(Const.LABEL_COLOR);
        pistonButton.setBackground(Color.lightGray);
		pistonButton.setFont(plainFont);
		pistonButton.setBounds(200, 30, 139, 20);
		pistonButton.addActionListener(this);
		add(pistonButton);

		titleLabel = new JLabel("Container Dimensions:");
        titleLabel.setForeground(Const.LABEL_COLOR);
        titleLabel.setBounds(200, 65, 140, 15);
        titleLabel.setFont(boldFont);
        add(titleLabel);

		// Grouping makes the two container buttons mutually exclusive.
		ButtonGroup bGroup = new ButtonGroup();
		bGroup.add(boxButton);
		bGroup.add(pistonButton);
		
		titleLabel = new JLabel("Height: ");
		titleLabel.setForeground(Const.LABEL_COLOR);
		titleLabel.setFont(plainFont);
		titleLabel.setBounds(210, 82, 60, 15);
		add(titleLabel);
		
		heightLabel = new JLabel();
		heightLabel.setForeground(Color.black);
		heightLabel.setFont(plainFont);
		heightLabel.setBounds(270, 82, 60, 15);
		add(heightLabel);

		titleLabel = new JLabel("Width: ");
		titleLabel.setForeground(Const.LABEL_COLOR);
		titleLabel.setFont(plainFont);
		titleLabel.setBounds(210, 99, 60, 15);
		add(titleLabel);
		
		widthLabel = new JLabel();
		widthLabel.setForeground(Color.black);
		widthLabel.setFont(plainFont);
		widthLabel.setBounds(270, 99, 60, 15);
		add(widthLabel);
		
		containerTitleLabel = new JLabel("Rigid Container parameters:");
		containerTitleLabel.setForeground(Const.LABEL_COLOR);
		containerTitleLabel.setFont(boldFont);
		containerTitleLabel.setBounds(350, 0, 180, 15);
		add(containerTitleLabel);

		// The gravity checkbox is visible from the start for the rigid container, while its value
		// label and slider start hidden until gravity is on.
		gravityBox = new JCheckBox(" Gravity ");
		gravityBox.setToolTipText("Gravitational field is active");
		gravityBox.setForeground(Const.LABEL_COLOR);
		gravityBox.setBackground(Color.lightGray);
		gravityBox.setFont(plainFont);
		gravityBox.setBounds(350, 20, 105, 20);
		gravityBox.addActionListener(this);
		add(gravityBox);
		
		gravityLabel = new JLabel(
				Float.toString(theApplet.param.fParam.gravityValue)
		);
		gravityLabel.setForeground(Color.black);
		gravityLabel.setFont(plainFont);
		gravityLabel.setBounds(455,20,65,20);
		gravityLabel.setVisible(false);
		add(gravityLabel);
		
		// Gravity is stored in thousandths: positions 0 to 100 give 0 to 0.1.
		gravitySlider = new JSlider(JSlider.HORIZONTAL, 0, 100,
				(int)(theApplet.param.fParam.gravityValue*1000)
		);
		gravitySlider.setBorder(emptyBorder);
		gravitySlider.setBackground(Color.lightGray);
		gravitySlider.setBounds(350, 40, 105, 20);		
		gravitySlider.setVisible(false);
		gravitySlider.addChangeListener(this);
		add(gravitySlider);

		// Occupies the same bounds as gravityBox; the show and hide helpers keep only one of the
		// two visible at a time.
		arrestPistonBox = new JCheckBox(" Lock Piston Position ");
		arrestPistonBox.setSelected(true);
		arrestPistonBox.setForeground(Const.LABEL_COLOR);
		arrestPistonBox.setBackground(Color.lightGray);
		arrestPistonBox.setBorder(raisedBorder);
		arrestPistonBox.setFont(plainFont);
		arrestPistonBox.setBounds(350, 20, 150, 20);
		arrestPistonBox.setVisible(false);
		arrestPistonBox.addActionListener(this);
		add(arrestPistonBox);
		
		pistonMassLabel1 = new JLabel("Piston Mass: ");
		pistonMassLabel1.setForeground(Const.LABEL_COLOR);
		pistonMassLabel1.setFont(plainFont);
		pistonMassLabel1.setBounds(350, 80, 104, 15);
		pistonMassLabel1.setVisible(false);
		add(pistonMassLabel1);
		
		pistonMassLabel2 = new JLabel(
				Float.toString(theApplet.param.piston.mass)
		);
		pistonMassLabel2.setForeground(Color.black);
		pistonMassLabel2.setFont(plainFont);
		pistonMassLabel2.setBounds(455, 80, 60, 15);
		pistonMassLabel2.setVisible(false);
		add(pistonMassLabel2);

		// Mass is stored in tenths, from 1.0 to 140.0. The start position of 10 does not depend on
		// piston.mass; updateControls moves it to the real value.
		pistonMassSlider = new JSlider(JSlider.HORIZONTAL, 10, 1400, 10);
		pistonMassSlider.setBorder(emptyBorder);
		pistonMassSlider.setBackground(Color.lightGray);
		pistonMassSlider.setBounds(350, 95, 175, 20);
		pistonMassSlider.setVisible(false);
		pistonMassSlider.addChangeListener(this);
		add(pistonMassSlider);
				
		pistonPressureLabel1 = new JLabel("External Pressure:");
		pistonPressureLabel1.setForeground(Const.LABEL_COLOR);
		pistonPressureLabel1.setFont(plainFont);
		pistonPressureLabel1.setBounds(350, 45, 104, 15);
		pistonPressureLabel1.setVisible(false);
		add(pistonPressureLabel1);
		
		pistonPressureLabel2 = new JLabel("1");
		pistonPressureLabel2.setForeground(Color.black);
		pistonPressureLabel2.setFont(plainFont);
		pistonPressureLabel2.setBounds(455, 45, 60, 15);
		pistonPressureLabel2.setVisible(false);
		add(pistonPressureLabel2);

		// Pressure is stored in hundredths, from 0.01 to 10; the start position of 100 matches the
		// "1" shown in the label above.
		pistonPressureSlider = new JSlider(JSlider.HORIZONTAL, 1,
				1000, 100
		);
		pistonPressureSlider.setBorder(emptyBorder);
		pistonPressureSlider.setBackground(Color.lightGray);
		pistonPressureSlider.setBounds(350, 60, 175, 20);
		pistonPressureSlider.setVisible(false);
		pistonPressureSlider.addChangeListener(this);
		add(pistonPressureSlider);
		
		// The height and width labels were created empty, so they are filled here once all
		// components exist.
		updateWidthHeight();
	}

	/**
	 * Resyncs every control from param, for example after settings are changed elsewhere. The
	 * setValue and setSelectedItem calls fire the listeners, which compare against param before
	 * writing anything.
	 */
	void updateControls() {
		if (theApplet.param.sParam.box) {
			boxButton.setSelected(true);
			// Passing true also hides the lock checkbox and resets the column title.
			hidePistonControls(true);
			if (theApplet.param.sParam.gravity) {
				gravityBox.setSelected(true);
			} 
			else {
				gravityBox.setSelected(false);
			}
			// The gravity checkbox is shown whether or not gravity is on, so the user can toggle
			// it.
			showGravity();
			if (theApplet.param.sParam.gravity) {
				gravityLabel.setText(
						Float.toString(theApplet.param.fParam.gravityValue)
				);
				gravitySlider.setValue(
						(int)(theApplet.param.fParam.gravityValue*1000)
				);
				// Passing false shows only the gravity slider and label, leaving the checkbox as
				// set above.
				showBoxControls(false);
			} 
			else {
				hideBoxControls(false);
			}
		}
		else {
			pistonButton.setSelected(true);
			hideBoxControls(true);
			if (theApplet.param.sParam.arrestPiston) {
				arrestPistonBox.setSelected(true);
			} 
			else {
				arrestPistonBox.setSelected(false);
			}
			// Besides the lock checkbox, this may show the density slider and piston controls,
			// depending on running and on the lock flag.
			showArrestPiston();
			if (!theApplet.param.sParam.arrestPiston) {
				pistonMassLabel2.setText(
						Float.toString(theApplet.param.piston.mass)
				);
				// Mass is converted to tenths, e.g. 12.5 becomes position 125.
				pistonMassSlider.setValue(
						(int)(theApplet.param.piston.mass*10)
				);
				pistonPressureLabel2.setText(
						Float.toString(theApplet.param.fParam.pistonPValue)
				);
				pistonPressureSlider.setValue(
						(int)(theApplet.param.fParam.pistonPValue*100)
				);
				showPistonControls(false);
			}
			else {
				hidePistonControls(false);
			}
		}
		abLabel.setText(Float.toString(theApplet.param.fParam.epsAB));
		abSlider.setValue((int)(theApplet.param.fParam.epsAB*100));

		bbLabel.setText(Float.toString(theApplet.param.fParam.epsBB));
		bbSlider.setValue((int)(theApplet.param.fParam.epsBB*100));

		// wallsType 1 selects reflecting walls and 0 selects periodic; any other value leaves the
		// combo box unchanged.
		switch (theApplet.param.sParam.wallsType) {
			case 1:
				bcChoice.setSelectedItem("Reflecting Walls");
				break;
			case 0:
				bcChoice.setSelectedItem("No Walls (periodic)");
				break;
		}
		updateWidthHeight();
		updateDensitySlider(theApplet.param.fParam.density);
		drawValue(theApplet.param.fParam.density,densityLabel);
	}

	//updates the height and width labels
	void updateWidthHeight() {
		double maxHeight;
		// In piston mode the usable height is the box height minus the piston's y and 0.5; e.g.
		// boxSize[1] 20 and piston.y 4 give 15.5.
		if (theApplet.param.sParam.box) {
			maxHeight = theApplet.param.boxSize[1];
		}
		else {
			maxHeight = theApplet.param.boxSize[1]
					-theApplet.param.piston.y - 0.5;
		}

		// Adding 0.0005 and truncating to thousandths rounds to three decimals: 15.4996 becomes
		// (int)15500.1 / 1000, which is 15.5.
		heightLabel.setText(
				Float.toString((int) ((maxHeight + 0.0005) * 1000) / 1000.0f)
		);
		double maxWidth = theApplet.param.boxSize[0];
		widthLabel.setText(
				Float.toString((int) ((maxWidth + 0.0005) * 1000) / 1000.0f)
		);
	}

	void hideArrestPiston() {
		arrestPistonBox.setVisible(false);
	}

	/**
	 * hideAll also hides the gravity checkbox and retitles the column for the piston; false hides
	 * only the slider and label, as when gravity is switched off.
	 */
	void hideBoxControls(boolean hideAll) {
		if (hideAll) {
			hideGravity();
			containerTitleLabel.setText("Piston parameters:");
		}
		hideGravitySlider();
		hideGravityLabel();
	}

	void hideGravity() {
		gravityBox.setVisible(false);
	}

	void hideGravityLabel() {
		gravityLabel.setVisible(false);
	}

	void hideGravitySlider() {
		gravitySlider.setVisible(false);
	}

	/**
	 * hideAll also hides the lock checkbox and restores the rigid-container title; false keeps the
	 * checkbox so the user can unlock again.
	 */
	void hidePistonControls(boolean hideAll) {
		if (hideAll) {
			hideArrestPiston();
			containerTitleLabel.setText("Rigid Container parameters:");
		}
		hidePistonMassSlider();
		hidePistonMassLabel();
		hidePressureSlider();
		hidePressureLabels();
	}

	void hidePistonMassLabel() {
		pistonMassLabel1.setVisible(false);
		pistonMassLabel2.setVisible(false);
	}

	void hidePistonMassSlider() {
		pistonMassSlider.setVisible(false);
	}

	void hidePressureLabels() {
		pistonPressureLabel1.setVisible(false);
		pistonPressureLabel2.setVisible(false);
	}

	void hidePressureSlider() {
		pistonPressureSlider.setVisible(false);
	}

	/**
	 * Hides the value sliders and disables both checkboxes, while the numeric labels stay visible.
	 * The gravity slider is hidden only when gravity is on, and the piston sliders only in piston
	 * mode.
	 */
	void hideSliders() {
		densitySlider.setVisible(false);
		abSlider.setVisible(false);
		bbSlider.setVisible(false);
		if (theApplet.param.sParam.gravity) {
			hideGravitySlider();
		}
		if (!theApplet.param.sParam.box) {
			hidePistonMassSlider();
			pistonPressureSlider.setVisible(false);
		}
		enableBoxs(false);
	}

	/**
	 * With the lock on, this hides only the pressure slider and leaves the mass slider as it was.
	 * With the lock off, it always shows the piston labels but adds their sliders, and the density
	 * slider, only when the simulation is not running.
	 */
	void showArrestPiston() {
		arrestPistonBox.setVisible(true);
		if (!theApplet.running) {
			showDensitySlider();
		}
		if (theApplet.param.sParam.arrestPiston) {
			pistonPressureSlider.setVisible(false);
		}
		else {
			showPistonMassLabel();
			showPressureLabels();
			if (!theApplet.running) {
				showPistonMassSlider();
				showPressureSlider();
			}
		}
	}

	void showBoxControls(boolean showAll) {
		if (showAll) {
			showGravity();
		}
		showGravitySlider();
		showGravityLabel();
	}

	void showGravity() {
		gravityBox.setVisible(true);
	}

	void showGravityLabel() {
		gravityLabel.setVisible(true);
	}

	void showGravitySlider() {
		gravitySlider.setVisible(true);
	}

	/**
	 * Unlike showArrestPiston, this shows the mass and pressure sliders whatever the running
	 * state.
	 */
	void showPistonControls(boolean showAll) {
		if (showAll) {
			showArrestPiston();
		}
		showPistonMassSlider();
		showPistonMassLabel();
		showPressureSlider();
		showPressureLabels();
	}

	void showPistonMassLabel() {
		pistonMassLabel1.setVisible(true);
		pistonMassLabel2.setVisible(true);
	}

	void showPistonMassSlider() {
		pistonMassSlider.setVisible(true);
	}

	void showPressureLabels() {
		pistonPressureLabel1.setVisible(true);
		pistonPressureLabel2.setVisible(true);
	}

	void showPressureSlider() {
		pistonPressureSlider.setVisible(true);
	}

	/**
	 * The slider is moved to the current density before it becomes visible, so it never shows a
	 * stale position.
	 */
	void showDensitySlider() {
		updateDensitySlider(theApplet.param.density);
		densitySlider.setVisible(true);
	}

	/**
	 * Mirror of hideSliders: shows the gravity slider only when gravity is on, the piston sliders
	 * only when the piston is unlocked, and re-enables both checkboxes.
	 */
	void showSliders() {
		updateDensitySlider(theApplet.param.density);
		densitySlider.setVisible(true);
		abSlider.setVisible(true);
		bbSlider.setVisible(true);
		if (theApplet.param.sParam.box) {
			if (theApplet.param.sParam.gravity) {
				showGravitySlider();
			}
		}
		else {
			if (!theApplet.param.sParam.arrestPiston) {
				showPistonMassSlider();
				showPressureSlider();
			}
		}
		enableBoxs(true);
	}
	
	void enableBoxs(boolean value) {
		gravityBox.setEnabled(value);
		arrestPistonBox.setEnabled(value);
	}

	/**
	 * Rounds to thousandths like updateWidthHeight, e.g. 0.12345 becomes (int)123.95 / 1000, which
	 * is 0.123. The label's current text must parse as a float, or the Float constructor throws
	 * NumberFormatException.
	 */
	void drawValue(double value,JLabel comp) {
		float rounded = (int)((value + 0.0005)*1000)/1000.0f;
		float currVal = 0.0f;

		//avoid redrawing unnecessarily
		if (rounded == (new Float(comp.getText())).floatValue()) {
			return;
		}
		// Written only when the rounded value differs from what is shown.
		comp.setText(Float.toString(rounded));

	} 

	/**
	 * Refreshes the density label from param.density, for example while the simulation is changing
	 * it.
	 */
	void updateValues() {
		drawValue(theApplet.param.density,densityLabel);
	}
	
	void updateDensity(double value) {  
		drawValue(value,densityLabel);
	}

	/**
	 * Rounds density to the nearest hundredth, e.g. 0.126 becomes (int)13.1, which is 13. Anything
	 * below 0.005 gives 0, which is clamped to 1, the slider's minimum. The resulting stateChanged
	 * is ignored when it matches param.density.
	 */
	void updateDensitySlider(double value) {
		int newValue =
				(int)((value + 0.005)*100);
		if (newValue < 1) {
			newValue = 1;
		}
		densitySlider.setValue(newValue);		
	}
	
	// respond to setting of wall-type choice
    public void itemStateChanged(ItemEvent event) {
    	// A combo-box change fires DESELECTED for the old item and then SELECTED for the new one;
    	// acting only on the second avoids applying the change twice.
    	if (event.getStateChange() == ItemEvent.DESELECTED) {
    		return;
    	}
    	String value = (String)event.getItem();
    		
		if ("No Walls (periodic)".equals(value)) {
			// Skips reselection of the current type, including the echo of setSelectedItem from
			// updateControls.
			if (theApplet.param.sParam.wallsType != 0) {
				theApplet.setNewBoundaryCond((byte) 0);
				bcChoice.setToolTipText(
						"Where infinite system exists since walls removed"
				);
			}
		}
		else if ("Reflecting Walls".equals(value)) {
			if (theApplet.param.sParam.wallsType != 1) {
				// While running, the change goes through setNewBoundaryCond. While stopped,
				// wallsType is set directly and the concentration is reset by hand.
				if (theApplet.running) {
					theApplet.setNewBoundaryCond((byte) 1);
				}
				else {
					theApplet.param.sParam.setWallsType((byte) 1);
					theApplet.graphPanel.graph.resetConcentration();
				}
				bcChoice.setToolTipText("Where particles rebound off walls");
			}
		}
    }    
    
    /**
     * Dispatches on the action command, which is each button's text, so the leading and trailing
     * spaces must match.
     */
    public void actionPerformed(ActionEvent evt) {
    	String cmd = evt.getActionCommand();
    	if (" Rigid Container ".equals(cmd)) {
    		//change geometry
    		if (theApplet.param.sParam.box) {
    			return;
    		}
    		containerTitleLabel.setText("Rigid Container parameters:");
    		
    		//hide unneeded control
    		hidePistonControls(true);
    	
    		//show new controls
    		showGravity();
    		// The gravity label appears only when gravity is on, and its slider only when the
    		// simulation is stopped.
    		if (theApplet.param.sParam.gravity) {
    			showGravityLabel();
    				
    			//slider
    			if (!theApplet.running) {  
	 				showGravitySlider();
    			}
    		}

    		//do switch
    		theApplet.changeBox();
    	}
    	else if (" Container with Piston".equals(cmd)) {
    		//change geometry
    		if (!theApplet.param.sParam.box) {
    			return;
    		}
			containerTitleLabel.setText("Piston parameters:");
			
			// The piston is reset before changeBox switches geometry, and the controls are
			// rearranged afterwards.
			theApplet.param.piston.reset();
			theApplet.changeBox();
			hideBoxControls(true);
			showArrestPiston();
    	}
    	else if (" Gravity ".equals(cmd)) {
			// The checkbox state is not read here; setChangeGravity on the owner performs the
			// toggle.
			theApplet.setChangeGravity();
    	}
    	else if (" Lock Piston Position ".equals(cmd)) {
			 theApplet.setChangeArrestPiston();
		}
	}
	
	/**
	 * Fires on every slider movement, including programmatic setValue calls. Each branch converts
	 * the position and compares it with the stored value, so events that leave the value unchanged
	 * write nothing.
	 */
	public void stateChanged(ChangeEvent evt)	{	
		JSlider slider = (JSlider)evt.getSource();
		int newValue = slider.getValue();
		//calling program only takes action upon
		//change in value, and is not concerned
		//with 'stopping' action
		if (abSlider == slider) {
			// Position 250 gives 2.5.
			float value = (float) (newValue/100.0);
			if (value != theApplet.param.fParam.epsAB) {
				abLabel.setText(Float.toString(value));
				theApplet.param.fParam.setEpsilonAB(value);
				// After a parameter change, the code calls setOnFalse on param.maxDist, resets the
				// concentration graph and refreshes the potential window on the menu.
				theApplet.param.maxDist.setOnFalse();
				theApplet.graphPanel.graph.resetConcentration();
				theApplet.menu.updatePotEWindow();
			}
		}
		else if (bbSlider == slider) {
			float value = (float) (newValue/100.0);
			if (value != theApplet.param.fParam.epsBB) {
				bbLabel.setText(Float.toString(value));
				theApplet.param.fParam.setEpsilonBB(value);
				theApplet.param.maxDist.setOnFalse();
				theApplet.graphPanel.graph.resetConcentration();
				theApplet.menu.updatePotEWindow();
			}
		}
		else if (gravitySlider == slider) {
			// Position 50 gives 0.05.
			float value = (float) (newValue/1000.0);
			if (value != theApplet.param.fParam.gravityValue) {
				gravityLabel.setText(Float.toString(value));
				theApplet.param.fParam.setGravityValue(value);
				theApplet.graphPanel.graph.resetConcentration();
			}
		}
		else if (pistonMassSlider == slider) {
			// Position 125 gives 12.5.
			float value = (float)(newValue/10.0);
			if (value != theApplet.param.piston.mass) {
				pistonMassLabel2.setText(Float.toString(value));
				theApplet.param.piston.setMass(value);
				theApplet.graphPanel.graph.resetConcentration();
			}
		}
	 	else if (pistonPressureSlider == slider) {
			float value = (float)(newValue/100.0);
			// Compared against param.pressure; on a change, the code sets both fParam pressure and
			// pistonPValue before changePressure applies them on param.
			if (value != theApplet.param.pressure) {
				pistonPressureLabel2.setText(Float.toString(value));
 
				theApplet.param.fParam.setPressure(value);
				theApplet.param.fParam.setPistonPValue(value);

				theApplet.param.changePressure();
			
				theApplet.param.maxDist.setOnFalse();
				theApplet.graphPanel.graph.resetConcentration();
			}	
		}

		else if (densitySlider == slider) {
			// Current density is rounded exactly as updateDensitySlider does it, so that method's
			// own setValue echo matches and is skipped; e.g. density 0.126 gives 13, and slider
			// position 13 changes nothing.
			int crtValue = (int)((theApplet.param.density + 0.005)*100);
			if (crtValue < 1) {
				crtValue = 1;
			}
			if (newValue != crtValue) {  
				float value = (float)(newValue/100.0);
				// The label is updated through drawValue, then the new density is stored with
				// fParam.setDensity.
				drawValue(value,densityLabel);
				theApplet.param.fParam.setDensity(value);
			}
		}
	}
}
