package LogFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Stores the dialog's values in the user settings, reloads the view and hides the dialog
class ConfigSaveListener implements ActionListener{
	private final View.ConfigAction action;
	/**
	 * Holds the ConfigAction whose fields are read when Ok is pressed.
	 */
	ConfigSaveListener(View.ConfigAction action){
		this.action = action;
	}
	public void actionPerformed(final ActionEvent evt) {
		// The text fields are copied as typed, untrimmed; launch trims and splits editorargs
		// itself.
		action.view.usersettings.editorexe = action.exefield.getText();
		action.view.usersettings.editorargs = action.argsfield.getText();
		// Values are copied into usersettings before reload so the reloaded view picks up the new
		// editor and overfull threshold.
		action.view.usersettings.min_pt_overfull = action.overfullpt.getValue();
		// Reloading happens while the dialog is still visible; it is hidden only afterwards.
		action.view.reload();
		((View.ConfigAction)action.view.configAction).dialog.setVisible(false);
	}
}
