package LogFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

// Fills the arguments field with the default arguments of the editor picked in the combo box
class EditorArgsListener implements ActionListener{
	/**
	 * One default argument string per combo item, in the same order as the items.
	 */
	private final String supportedEditorsArgs[];
	private final View.ConfigAction action;
	EditorArgsListener(View.ConfigAction action, String[] supportedEditorsArgs){
		this.action = action;
		this.supportedEditorsArgs = supportedEditorsArgs;
	}
	/**
	 * Overwrites whatever was typed in the arguments field each time the combo box fires.
	 */
	public void actionPerformed(final ActionEvent evt) {
		final JComboBox jcb = (JComboBox)evt.getSource();
		// The combo box index selects the matching entry, so supportedEditorsArgs must line up
		// with the combo items; any selection past the array's end throws.
		action.argsfield.setText(supportedEditorsArgs[jcb.getSelectedIndex()]); 
	}
}
