/*
 * Abstract contract for registering and unregistering IDialogManagerInterface listeners;
 * DialogManager implements it.
 */
package com.org.wohome.library.updown;

public abstract class DialogBaseManager {
    public abstract void addListener(
            IDialogManagerInterface iDialogManagerInterface);

    public abstract void removeListener(
            IDialogManagerInterface iDialogManagerInterface);
}
