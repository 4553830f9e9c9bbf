/*
 * Reads a binary movie file through a RandomAccessFile: readHeader parses the header once and
 * pushes its settings into the viewer and Parameters, then readFrame decodes frames one after
 * another into Parameters. Each frame's byte length is recorded in frameLength the first time it
 * is read, so skipFrames can seek to any frame already seen, and completeInfo scans ahead to
 * measure frames not yet seen. Every read helper closes the file on IOException, which sets fail,
 * so callers check fail after each read and return true. The expected order is getFile or setFile,
 * openFile, readHeader, then readFrame, skipMovie or previousFrame.
 */
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

class WorkWithFile { 
	File			movieFile;
	RandomAccessFile	file;
	Parameters		param;
	/**
	 * True while no file is open or after any read error; the constructor starts it true and only
	 * openFile clears it.
	 */
	boolean			fail;
	/**
	 * Byte offset of frame 1, used by skipFrames as the base for every seek.
	 */
	int			headerLength;
	/**
	 * Fixed bytes per frame that do not depend on atom count or comment length, set by readHeader.
	 */
	int			frLength;
	/**
	 * Byte length of each frame, 0-based by frame number minus one; valid only below index
	 * maxFrameNumber.
	 */
	int[]			frameLength;
	/**
	 * Forces the next readFrame to load the atom count and types, because skipped frames may have
	 * changed them.
	 */
	boolean			changeSys;
	boolean			comments;
	/**
	 * Count of leading frames whose lengths are stored in frameLength.
	 */
	short 			maxFrameNumber;
	/**
	 * Set for the "umansenrg" signature, whose frames carry two extra shorts of energy per atom.
	 */
	boolean			readEng;
	
	WorkWithFile(Parameters par) {
		param = par;
		fail = true;
		changeSys = false;
		movieFile = new File("");
	}			
		
	String getName() {
		return movieFile.getName();
	}
		
	void setFile(String name) {
        	movieFile = new File(name);
	}

	/**
	 * Returns true when the dialog is cancelled, leaving movieFile unchanged.
	 */
	boolean getFile(JFrame frame) {
   		JFileChooser chooser = new JFileChooser();
		
		if(movieFile != null) {
			chooser.setCurrentDirectory(movieFile);
		}
		
		SMDFilter filter = new SMDFilter("mov");        
        	chooser.setFileFilter(filter);
		
        	if(chooser.showOpenDialog(frame) == 
			JFileChooser.CANCEL_OPTION) {
				
			return true;
		}
		
		movieFile = chooser.getSelectedFile();
		return false;
	}
	
	void openFile() {
		try {
			file = new RandomAccessFile(movieFile, "r");
		} catch (IOException e) {
			return;
		}
		
		fail = false;
	}	
	
	void closeFile() {
		if (file == null) return;
	
		try {
			file.close();
		} catch (IOException e) {
		}
		
		System.out.println("close file");
		file = null;
		fail = true;
	}

	/**
	 * Returns true on failure. The 9-byte signature picks the layout: "umanskino" has no option
	 * bytes and the viewer gets defaults, while the other two signatures are followed by five
	 * option bytes. Example for "umansmovi" with two parameter names of lengths 3 and 4:
	 * headerLength = 5 + 9 + 2 + 2 + 8 + 2 + 1 + (1 + 3) + (1 + 4) = 38.
	 */
	boolean readHeader(MovieViewer viewer) {
		byte b;
		headerLength = 0;
		maxFrameNumber = 0;
		readEng = false;
		
		String string = readString((short)"umanskino".length());
					
		if(fail) return true;

		if(!string.equalsIgnoreCase("umanskino")) {
		
			if(!string.equalsIgnoreCase("umansmovi")) {
				if(!string.equalsIgnoreCase("umansenrg")) {
					fail = true;
					return true;
				}
				readEng = true;
			}
				
			if(!readEng) viewer.controlPanel.removeCPItems();
			else viewer.controlPanel.addCPItems();
			
			viewer.menu.setEnableShowSpecter(readEng);
		
			viewer.controlPanel.selectCPChoice(readByte());
			
			if(fail) return true;
			headerLength++;
		
			viewer.screenPanel.setBackgroundColor(readByte());
			
			if(fail) return true;
			headerLength++;
			
			b = readByte();
		
			if(fail) return true;
			headerLength++;
		
			if(b == 1) {
				viewer.controlPanel.updateHideAvgButton();
				viewer.showAvg();
			} else{
				viewer.controlPanel.updateShowAvgButton();
				viewer.hideAvg();
			}
			
			b = readByte();
			
			if(fail) return true;
			headerLength++;
		
			if(b == 1) {
				viewer.controlPanel.showAddInfo();
			} else {
				viewer.controlPanel.hideAddInfo();
			}
			
			viewer.graphPanel.setGraphNumber(readByte());
			
			if(fail) return true;
			headerLength++;
		} else {
			viewer.controlPanel.removeCPItems();
			viewer.menu.setEnableShowSpecter(false);
			viewer.controlPanel.selectCPChoice(0);
			viewer.screenPanel.setBackgroundColor(0);
			viewer.controlPanel.updateShowAvgButton();
			viewer.hideAvg();
			viewer.controlPanel.hideAddInfo();
			viewer.graphPanel.setGraphNumber((byte)0);
		}
		
		// Counts the signature bytes read first.
		headerLength += 9;
		
		param.setMaxFrameNumber(readShort());
		
		if(fail) return true;
		
		// A movie with no frames is closed at once, since frameLength would be empty.
		if(param.maxFrameNumber == 0) {
			closeFile();
			return true;
		}
		
		headerLength += 2;
		frameLength = null;
		frameLength = new int[param.maxFrameNumber];
		
		param.setHight(readShort());
		
		if(fail) return true;
		headerLength += 2;
		
		param.setDeltaT(readDouble());
		
		if(fail) return true;
		headerLength += 8;
		
		param.setStepInterval(readShort());
		
		if(fail) return true;
		headerLength += 2;

		param.setMaxParamNumber(readByte());
		
		if(fail) return true;
		headerLength++;
		
		// Each parameter name is a one-byte length followed by that many bytes.
		for(int i = 0; i < param.maxParamNumber; i++) {
			b = readByte();
		
			if(fail) return true;
			headerLength++;
		
			string = readString(b);
			
			param.setName(string, i);
			
			if(fail) return true;
			headerLength += b;
		}
		
		// fixed part of a frame: everything except the per-atom data and the comment text
		frLength = 56 + 8 * param.maxParamNumber;
		
		param.setStep();
		changeSys = false;
		return false;
	}
	
	/**
	 * Seeks to the start of frame frameNumberNew - 1 (1-based). When frameNumberNew is 1 it seeks
	 * to frame 1 and returns true.
	 */
	boolean previousFrame() {
		if(param.frameNumberNew == 1) {
			skipFrames(0);
			return true;
		}

		skipFrames((short)(param.frameNumberNew - 2));
		
		return fail;
	}
	
	/**
	 * Returns true on failure or once the last frame has been read. Atom count and types are
	 * always stored in the frame; they are loaded when the flag byte is 1 or changeSys is set,
	 * compared with the current count when reading backward, and otherwise skipped.
	 */
	boolean readFrame(boolean previousF) {
		param.setFrameNumber(readShort());
		
		if(fail) return true;
			
		byte b = readByte();
		
		if(fail) return true;
	
		if((b == 1) || changeSys) {
			changeSys = false;
			param.setnAtom(readShort());
		
			if(fail) return true;
			param.setTypes(readByteArray());

			if(fail) return true;
			param.countNAtomGB();
		} else if(previousF) {
			short oldNA = param.nAtom;
			param.setnAtom(readShort());
			
			if(fail) return true;
			
			if(oldNA == param.nAtom) {
				if(skipBytes(oldNA)) return true;
			} else {
				param.setTypes(readByteArray());
	
				if(fail) return true;
				param.countNAtomGB();
			}
		} else {
			if(skipBytes(2 + param.nAtom)) return true;
		}
	
		param.setWidth(readShort());
		
		if(fail) return true;
	
		param.setSigma(readShort());
		
		if(fail) return true;
	
		param.setWallsType(readByte());
		
		if(fail) return true;

		param.setEpsilonAB(readDouble());
		
		if(fail) return true;

		param.setEpsilonBB(readDouble());
		
		if(fail) return true;

		param.setMassB(readDouble());
		
		if(fail) return true;
		
		double buff = readDouble();
		
		if(fail) return true;
		
		// A negative value carries piston pressure as its magnitude; zero or positive is gravity.
		if(buff < 0) { 
			param.setPistonPValue(-buff);
		} else {
			param.setGravityValue(buff);
		}

		param.setPiston(readByte());
		
		if(fail) return true;
		
		param.setMode(readByte());
		
		if(fail) return true;
		
		param.setYPiston(readShort());
		
		if(fail) return true;
		
		param.setMassPiston(readDouble());
		
		if(fail) return true;
		
		for(int i = 0; i < param.nAtom; i++) {
			param.setX(readShort(), i);
			
			if(fail) return true;
				
			param.setY(readShort(), i);
			
			if(fail) return true;
			
			if(readEng) {
				param.setKE(readShort(), i);
				
				if(fail) return true;
				
				param.setPE(readShort(), i);
				
				if(fail) return true;
			}
		} 
		
		for(int i = 0; i < param.maxParamNumber; i++) {
			param.setData(readDouble(), i);
			
			if(fail) return true;
		}

		param.setEngData();
		
		short commentLength = readShort();
		
		if(fail) return true;

		if(commentLength != 0) {
			String string = 
				readString(commentLength);

			if(fail) return true;

			param.setText(string);
			comments = true;
		} else {
			comments = false;
		}
			
		// Only a frame seen for the first time is measured. Example: 10 atoms, 2 parameters and a
		// 4-byte comment give 5 * 10 + 72 + 4 = 126 bytes, or 166 with energies.
		if(param.frameNumber > maxFrameNumber) {
			frameLength[param.frameNumber - 1] = 
				(5 * param.nAtom + frLength + 
					commentLength);
			
			if(readEng) {
				frameLength[param.frameNumber - 1] += 4 * param.nAtom;
			}
				
			maxFrameNumber = param.frameNumber;
		}
				
		param.makeStep(previousF);
		
		if(param.frameNumber == param.maxFrameNumber) return true;
			
		return false;
	}
		
	boolean skipMovie() {
		changeSys = true;
		
		// A known frame is reached by a direct seek; the frame right after the current one needs
		// nothing, because the stream is left where the last read ended.
		if(param.frameNumberNew <= maxFrameNumber) {
			skipFrames(param.frameNumberNew - 1);
		} else {
			if(param.frameNumberNew == param.frameNumber + 1)
				return fail;
	
			skipFrames(maxFrameNumber);
		
			if(fail) return fail;
				
			completeInfo();
		}
	
		return fail;
	}
	
	/**
	 * Walks from the first unmeasured frame up to frameNumberNew, reading only atom counts and
	 * comment lengths and storing each frame's length. The last skipped frame's types are loaded
	 * so the next readFrame starts with matching state. The 7 subtracted from frLength covers the
	 * frame number, flag, atom count and comment length read or skipped separately.
	 */
	void completeInfo() {
		short fNSkip = (short)(param.frameNumberNew - 
					(maxFrameNumber + 1));
		short nAtom = 0, commentLength = 0;
		
		if(fNSkip == 0) return;
			
		for(int i = 0; i < fNSkip; i++) {
			nAtom = 0;
			commentLength = 0;

			if(skipBytes(2 + 1)) return;
				
			nAtom = readShort();
			
			if(fail) return;
			
			// kinetic and potential energy per atom
			int engBytes = readEng ? 4 * nAtom : 0;
			
			if(i == fNSkip - 1) {
				param.setnAtom(nAtom);
				param.setTypes(readByteArray());
				
				if(fail) return;
				
				param.countNAtomGB();
				if(skipBytes(frLength - 7 + 4 * nAtom + engBytes)) return;
			} else {
				if(skipBytes(frLength - 7 + 5 * nAtom + engBytes)) return;
		    	}
	
			commentLength = readShort();
			
			if(fail) return;
				
			frameLength[maxFrameNumber] = 
				(frLength + 5 * nAtom + engBytes + commentLength);
	
			++maxFrameNumber;
			
			if(skipBytes(commentLength)) return;
		}
	}

	/**
	 * Puts the file pointer at the start of frame number + 1 by adding up the stored lengths of
	 * the preceding frames.
	 */
	void skipFrames(int number) {
		long offset = headerLength;
		
		for(int i = 0; i < number; i++) {
			offset += frameLength[i];
		}
			
		try {
			file.seek(offset);
		} catch (IOException e) {
			closeFile();
		}
	}
	
	boolean skipBytes(int number) {
		if(number == 0) return fail;
		
		try {
			file.skipBytes(number);
		} catch (IOException e) {
			closeFile();
		}
		
		return fail;
	}
			
	short readShort() {
		short b = 0;
		
		try {
			b = file.readShort();
		} catch (IOException e) {
			closeFile();
		}
		
		return b;
	}

	double readDouble() {
		double b = 0;
		
		try {
			b = file.readDouble();
		} catch (IOException e) {
			closeFile();
		}
	
		return b;
	}
	 	 
	byte[] readByteArray() {
		byte[] b = new byte[param.nAtom];
		
		try {
			file.read(b, 0, param.nAtom);
		} catch (IOException e) {
			closeFile();
		}
	
		return b;
	}
		
	/**
	 * Each byte becomes one char in 0-255; on failure the result is null.
	 */
	String readString(short length) {
		char[] c = new char[length];
		String string = null;
		
		for(int i = 0; i < length; i++) {
			c[i] = (char)(readByte() & 0xff);
					
			if(fail) return string;
		}
			
		string = new String(c);
		return string;
	}
	
	byte readByte() { 
		byte b = 0;
		
		try {
			b = file.readByte();
		} catch (IOException e) {
			closeFile();
		}

		return b;
	}
}
