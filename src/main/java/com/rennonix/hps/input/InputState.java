/*
 * Base for input sources: ten boolean flags A to J with read-only getters. Subclasses either set
 * the fields or override the getters, and KeyController overrides every getter to read its own key
 * states instead of these fields.
 */
package com.rennonix.hps.input;

/**
 * Input state basic interface.
 */
public abstract class InputState {

	protected boolean flagA;
	protected boolean flagB;
	protected boolean flagC;
	protected boolean flagD;
	protected boolean flagE;
	protected boolean flagF;
	protected boolean flagG;
	protected boolean flagH;
	protected boolean flagI;
	protected boolean flagJ;
	
	public boolean isFlagA(){
		return flagA;
	}

	public boolean isFlagB(){
		return flagB;
	}

	public boolean isFlagC(){
		return flagC;
	}

	public boolean isFlagD(){
		return flagD;
	}

	public boolean isFlagE(){
		return flagE;
	}

	public boolean isFlagF(){
		return flagF;
	}

	public boolean isFlagG(){
		return flagG;
	}

	public boolean isFlagH(){
		return flagH;
	}

	public boolean isFlagI(){
		return flagI;
	}

	public boolean isFlagJ(){
		return flagJ;
	}	
}
