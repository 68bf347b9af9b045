/*
 * Forwards every key release to MasterFrame.userR0FieldReleased; presses and typed keys keep
 * KeyAdapter's empty defaults.
 */
package ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class UserR0FieldKeyAdapter extends KeyAdapter{
	final MasterFrame masterFrame;

	UserR0FieldKeyAdapter(MasterFrame frame){
		super();
		this.masterFrame = frame;
	}

	@Override
	public void keyReleased(KeyEvent e){
		this.masterFrame.userR0FieldReleased(e);
	}
}
