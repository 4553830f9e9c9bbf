/*
 * Shows a picture in an internal frame that first asks the user for a title. The constructor lays
 * out a title field and an Ok button on tempPanel inside a null layout. The Ok handler takes the
 * typed title, removes those controls and enlarges the frame, then has makeOffscreen copy the
 * image given to init into the DialogPanel's offscreen graphics, so init must run before Ok is
 * pressed.
 */
import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

class PictureWindow extends JInternalFrame implements ActionListener {
    DialogPanel panel;
    Image image;
    JTextArea textArea;
    JPanel tempPanel;
    
    PictureWindow (int x, int y) {
        // The arguments give the title " " and make the frame not resizable, closable, not
        // maximizable and iconifiable.
        super (" ", false, true, false, true);
        // With a null layout each child appears only where its setBounds places it, so panel has
        // no size until Ok sets its bounds.
        getContentPane().setLayout(null);
        getContentPane().setBackground(Color.white);

        panel = new DialogPanel();
        getContentPane().add(panel);
        
        tempPanel = new JPanel();
        tempPanel.setLayout(null);
        tempPanel.setBackground(Color.white);
        
        JLabel text = new JLabel("Title of the Picture: ");
        text.setForeground(Color.black);
        text.setBounds(5, 0, 150,15);
        tempPanel.add(text);            
        
        textArea = new JTextArea();
        textArea.setBounds(5, 20, 245, 20);
        textArea.setBorder(BorderFactory.createLineBorder(Color.black));
        tempPanel.add(textArea);
        
        JButton b = new JButton("Ok");
        b.setBounds(100, 50, 60, 20);
        b.setBorder(BorderFactory.createRaisedBevelBorder());
        b.addActionListener(this);
        tempPanel.add(b);
        
        tempPanel.setBounds(0, 0, 260, 110);
        getContentPane().add(tempPanel);

        setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
	setBounds(x, y, 260, 110);
	setVisible(true);
    }

    void init(Image m) {
        image = m;
    }

    void makeOffscreen() {
        panel.makeOffscreen(250, 250);
        
        boolean repeat;
        // drawImage returns false while the image is not yet fully available, so this loop keeps
        // redrawing until the whole image is drawn and blocks the caller until then.
        do {
            repeat = !panel.offGraphics.drawImage(image, 0, 0, null);
        } while (repeat);
        
    }
    
    void hideControls() {
        getContentPane().remove(tempPanel);
        tempPanel = null;
    }
    
    public void actionPerformed(ActionEvent ae) {
        String arg = ((JButton)ae.getSource()).getText();
        if ("Ok".equals(arg)) {
            this.setTitle(textArea.getText());
            hideControls();
            // Resizability is switched on only around the resize and switched off again
            // afterwards, so the final 290 by 280 frame stays fixed.
            setResizable(true);
            this.setSize(290, 280);
            // These 250 by 250 bounds match the offscreen size that makeOffscreen creates.
            panel.setBounds(20, 0, 250, 250);
            makeOffscreen();
            setResizable(false);
        }
    }

}
