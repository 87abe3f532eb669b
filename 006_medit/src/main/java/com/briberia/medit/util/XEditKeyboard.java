/*
 * Tracks which keys are currently held down across the application by registering a key event
 * dispatcher with the current keyboard focus manager when the class is initialized. The dispatcher
 * adds a key code on press and removes it on release, and the query methods read the shared set.
 * Returning false lets each event continue to normal delivery.
 */
package com.briberia.medit.util;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.LinkedHashSet;
import java.util.Set;

public class XEditKeyboard {

    private static XEditKeyboard inst = null;
    /**
     * A LinkedHashSet keeps first-press order, and auto-repeat presses of a held key do not move
     * it.
     */
    private Set<Integer> keys = new LinkedHashSet<Integer>();


    private KeyEventDispatcher dis = new KeyEventDispatcher() {
        @Override
        public boolean dispatchKeyEvent(KeyEvent e) {
            if (e.getID() == KeyEvent.KEY_PRESSED) {
                keys.add(e.getKeyCode());
            } else if (e.getID() == KeyEvent.KEY_RELEASED) {
                keys.remove(e.getKeyCode());
            }
            return false;
        }
    };

    private XEditKeyboard() {

    }

    static {
        // Calling getInstance here creates the singleton, so its dispatcher is registered once at
        // class initialization.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(getInstance().dis);
    }

    //Statics
    public static synchronized XEditKeyboard getInstance() {
        if (inst == null) {
            inst = new XEditKeyboard();
        }
        return inst;
    }

    /**
     * Returns true if the given key is down
     */
    public boolean isKeyDown(int vk_key) {
        return keys.contains(vk_key);
    }

    /**
     * Returns true if only the key given is pressed
     */
    public boolean isOnlyKeyDown(int vk_key) {
        return keys.size() == 1 && keys.contains(vk_key);
    }

    public boolean isKeyDownBefore(int keyCodeBefore, int keyCodeAfter) {
        //check keys are down at all.
        if (isKeyDown(keyCodeBefore) && isKeyDown(keyCodeAfter)) {
            //check ordering
            boolean foundBefore = false;
            // Walks keys in press order; whichever of the two codes is met first decides the
            // result.
            for (int value: keys) {
                if (keyCodeBefore == value) {
                    foundBefore = true;
                } else if (keyCodeAfter == value) {
                    if (foundBefore) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
            assert(false): "Keys should have been found.";
        }
        return false;
    }

}
