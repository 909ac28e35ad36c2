/*
 * A process-wide singleton that keeps dialog listeners on a stack and keeps a map from action
 * string to a saved Intent. getLastListener returns the top of the stack, or null when the stack
 * is empty, so callers must check the result. addListener moves a listener that is already
 * registered to the top instead of adding it twice. addListener always clears the saved-dialog
 * map, and the public notifyListener clears it when at least one listener exists.
 */
package com.org.wohome.library.updown;

import android.content.Intent;

import java.util.HashMap;
import java.util.Stack;

public class DialogManager extends DialogBaseManager {
    private static DialogManager mInstance;
    /**
     * Raw map keyed by action string; saveDialogInfo replaces any Intent already stored under the
     * same action.
     */
    private final HashMap dialogInfoMap = new HashMap();

    private final Stack listenerStack = new Stack();

    /**
     * Synchronized so that threads racing on the first call still share one instance.
     */
    public static synchronized DialogManager getInstance() {
        if (mInstance == null) {
            mInstance = new DialogManager();
        }
        return mInstance;
    }

    private void notifyListener(IDialogManagerInterface listener) {
        this.dialogInfoMap.clear();
    }

    public IDialogManagerInterface[] getAllListeners() {
        // Copies the listeners into a new array ordered from first added to last added; changing
        // the array does not change the stack.
        return ((IDialogManagerInterface[]) this.listenerStack.toArray(new IDialogManagerInterface[this.listenerStack
                .size()]));
    }

    public HashMap getDialogInfoMap() {
        return this.dialogInfoMap;
    }


    public IDialogManagerInterface getLastListener() {
        return (this.listenerStack.size() > 0) ? (IDialogManagerInterface) this.listenerStack
                .lastElement() : null;
    }

    public void notifyListener() {
        int size = this.listenerStack.size();
        if (size > 0) {
            IDialogManagerInterface listener = (IDialogManagerInterface) this.listenerStack
                    .get(size - 1);
            notifyListener(listener);
        }
    }

    public void removeDialogInfo(String action) {
        this.dialogInfoMap.remove(action);
    }


    public void addListener(IDialogManagerInterface listener) {
        // contains and remove use equals, so each listener appears at most once. For example, with
        // [A, B] registered, adding A again gives [B, A].
        if (this.listenerStack.contains(listener)) {
            this.listenerStack.remove(listener);
        }

        this.listenerStack.add(listener);

        notifyListener(listener);
    }


    public void removeListener(IDialogManagerInterface listener) {
        // Removes the first equal entry and has no effect if the listener was never added.
        this.listenerStack.remove(listener);
    }

    public void saveDialogInfo(String action, Intent intent) {
        this.dialogInfoMap.put(action, intent);
    }
}
