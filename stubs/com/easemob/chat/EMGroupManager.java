// Stand-in for the Easemob chat SDK: groups of the in-process chat (the app has no group chats, so there are none to load).
package com.easemob.chat;

public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads nothing here; the SDK loads the stored groups into memory.
     */
    public void loadAllGroups() {
    }
}
