/*
 * Shows interaction parameters and container state as labels placed at absolute coordinates,
 * reading a Parameters object shared with its owner. updateControls handles refreshes: it compares
 * each current value in Parameters with its stored old copy, rewrites only the labels whose values
 * changed, and routes gravity and piston changes to changeGravity and changePiston. The gravity
 * labels and the piston labels occupy the same spot, so those two methods hide one group when
 * showing the other.
 */
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

//////////////////////////////////////////////////////////////
//////////////////// Additional Info Panel  ////////////////////
//////////////////////////////////////////////////////////////
// A panel to show certain information regarding parameters //
// like interaction between different types of particles    //
// and the general state of the system: like walls with or  //
// without piston;                                          //
//////////////////////////////////////////////////////////////

class AdditionalInfoPanel extends JPanel
{

    Parameters param;

    JLabel abLabel;
    JLabel bbLabel;
    JLabel gravityLabel1;
    JLabel gravityLabel2;
    JLabel pistonLabel;
    JLabel pistonMassLabel;
    JLabel extPLabel1;
    JLabel extPLabel2;
    JLabel titleLabel;

    AdditionalInfoPanel(Parameters theParam)
    {
	param = theParam;

	// With a null layout each label keeps the bounds set below; nothing rearranges them if their
	// text grows.
	setLayout(null);
	
	setBackground(Color.lightGray);

	javax.swing.border.Border raisedBorder = BorderFactory.createRaisedBevelBorder();

	Font plainFont = new Font("SansSerif",Font.PLAIN,12);
	Font boldFont = new Font("SansSerif",Font.BOLD,12);

	JLabel tmpLabel;

	tmpLabel = new JLabel("Interaction Parameters:");
	tmpLabel.setForeground(Const.LABEL_COLOR);
	tmpLabel.setBounds(10,0,140,15);
	tmpLabel.setFont(boldFont);
	add(tmpLabel);

	tmpLabel = new JLabel("GB interaction parameter: ");
	tmpLabel.setForeground(Const.LABEL_COLOR);
	tmpLabel.setFont(plainFont);
	tmpLabel.setBounds(10,15,150,15);
	add(tmpLabel);

	// Starts empty; updateControls fills it only once epsilonAB differs from epsilonABold.
	abLabel = new JLabel();
	abLabel.setForeground(Color.black);
	abLabel.setFont(plainFont);
	abLabel.setBounds(161,15,30,15);
	add(abLabel);

	tmpLabel = new JLabel("BB interaction parameter: ");
	tmpLabel.setForeground(Const.LABEL_COLOR);
	tmpLabel.setFont(plainFont);
	tmpLabel.setBounds(10,30,150,15);
	add(tmpLabel);

	bbLabel = new JLabel();
	bbLabel.setForeground(Color.black);
	bbLabel.setFont(plainFont);
	bbLabel.setBounds(161,30,30,15);
	add(bbLabel);

	titleLabel = new JLabel();
	titleLabel.setForeground(Const.LABEL_COLOR);
	titleLabel.setBounds(210,0,240,15);
	titleLabel.setFont(boldFont);
	add(titleLabel);

	gravityLabel1 = new JLabel("Gravity: ");
	gravityLabel1.setForeground(Const.LABEL_COLOR);
	gravityLabel1.setFont(plainFont);
	gravityLabel1.setBounds(210,20,100,15);
	gravityLabel1.setVisible(false);
	add(gravityLabel1);

	gravityLabel2 = new JLabel();
	gravityLabel2.setForeground(Color.black);
	gravityLabel2.setFont(plainFont);
	gravityLabel2.setBounds(310,20,50,15);
	gravityLabel2.setVisible(false);
	add(gravityLabel2);

	// Same bounds as gravityLabel1, so piston and gravity text must not be visible together;
	// changeGravity and changePiston hide one group before showing the other.
	pistonLabel = new JLabel();
	pistonLabel.setForeground(Const.LABEL_COLOR);
	pistonLabel.setFont(plainFont);
	pistonLabel.setBounds(210,20,100,15);
	pistonLabel.setVisible(false);
	add(pistonLabel);

	pistonMassLabel = new JLabel();
	pistonMassLabel.setForeground(Color.black);
	pistonMassLabel.setFont(plainFont);
	pistonMassLabel.setBounds(310,20,50,15);
	pistonMassLabel.setVisible(false);
	add(pistonMassLabel);

	extPLabel1 = new JLabel("External Pressure: ");
	extPLabel1.setForeground(Const.LABEL_COLOR);
	extPLabel1.setFont(plainFont);
	extPLabel1.setBounds(360,20,120,15);
	extPLabel1.setVisible(false);
	add(extPLabel1);

	extPLabel2 = new JLabel();
	extPLabel2.setForeground(Color.black);
	extPLabel2.setFont(plainFont);
	extPLabel2.setBounds(480,20,30,15);
	extPLabel2.setVisible(false);
	add(extPLabel2);

    }

    void changeGravity()
    {
	// With zero gravity only the title is set; for nonzero gravity with a piston present nothing
	// changes here, leaving the piston labels set by changePiston in place.
	if (param.gravityValue == 0)
	{
	    gravityLabel1.setVisible(false);
	    gravityLabel2.setVisible(false);
	    titleLabel.setText(param.piston == 0 ? "Rigid Container" : "Container with Piston");
	}
	else 
	{
	    if (param.piston == 0)
	    {
		pistonLabel.setVisible(false);
		pistonMassLabel.setVisible(false);
		extPLabel1.setVisible(false);
		extPLabel2.setVisible(false);
		gravityLabel2.setText(Float.toString((float) param.gravityValue));
		gravityLabel1.setVisible(true);
		gravityLabel2.setVisible(true);
		titleLabel.setText("Rigid Container");
	    }
	} 

    }

    void changePiston()
    {
	
	if (param.piston == 0)
	{
	    pistonLabel.setVisible(false);
	    pistonMassLabel.setVisible(false);
	    extPLabel1.setVisible(false);
	    extPLabel2.setVisible(false);
	    titleLabel.setText("Rigid Container");
	}
	else 
	{
	    gravityLabel1.setVisible(false);
	    gravityLabel2.setVisible(false);
	    if (param.massPiston == 0)
	    {
		// Widened from 100 to 150 so the longer locked message fits, since the mass label beside
		// it is hidden.
		pistonLabel.setBounds(210,20,150,15);
		pistonLabel.setText("Piston position is locked");
		pistonMassLabel.setVisible(false);
		extPLabel1.setVisible(false);
		extPLabel2.setVisible(false);
	    }
	    else
	    {
		// Narrowed back to 100 so it does not overlap pistonMassLabel at x 310.
		pistonLabel.setBounds(210,20,100,15);
		pistonLabel.setText("Piston Mass: ");
		pistonMassLabel.setText(Float.toString((float) param.massPiston));
		extPLabel2.setText(Float.toString((float) param.pistonP));
		pistonMassLabel.setVisible(true);
		extPLabel1.setVisible(true);
		extPLabel2.setVisible(true);
	    }
	    pistonLabel.setVisible(true);
	    titleLabel.setText("Container with Piston");
	}

    }

    void updateControls()
    {
	if (param.epsilonAB != param.epsilonABold)
	{
	    // Truncates to three decimals before display: 0.12345 becomes 123.45, cast to int 123,
	    // then 0.123; negatives truncate toward zero. The old value is then synced so the label is
	    // not rewritten until epsilonAB changes again.
	    abLabel.setText(Float.toString((float) ((int) (param.epsilonAB*1000.0)/1000.0)));
	    param.updateOldAB();
	}
	if (param.epsilonBB != param.epsilonBBold)
	{
	    bbLabel.setText(Float.toString((float) ((int) (param.epsilonBB*1000.0)/1000.0)));
	    param.updateOldBB();
	}
	// Gravity is checked before the piston so that, when both changed and a piston is present,
	// changePiston runs last and hides the gravity labels.
	if (param.gravityValue != param.gravityValueOld)
	{
	    changeGravity();
	}
	if (param.piston != param.pistonOld || param.massPiston != param.massPistonOld || param.pistonP != param.pistonPOld)
	{
	    changePiston();
	}
    }


}
