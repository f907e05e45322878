/*
 * Cancel handler that reaches the dialog through the view held by its configuration action and
 * hides it when fired.
 */
package LogFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Hides the configuration dialog without saving
class ConfigCancelListener implements ActionListener{
	private final View.ConfigAction action;
	ConfigCancelListener(View.ConfigAction action){
		this.action = action;
	}
	/**
	 * The dialog comes from the view's configAction field, not the stored action, so both must
	 * refer to the same view.
	 */
	public void actionPerformed(final ActionEvent evt) {
		((View.ConfigAction)action.view.configAction).dialog.setVisible(false);
	}
}
