package com.jalnoren.utils;

import android.os.Process;

import com.jalnoren.utils.log.KidsLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts an activity with the shell "am start" command instead of through the app's context.
 * Used when the app runs in a cloned (secondary user) space, where the cloning app would
 * otherwise see and intercept the start.
 */
public final class ShellCmdBuilder {

    private String action;
    private String dataUri;
    private int flags;

    private ShellCmdBuilder() {
    }

    public static ShellCmdBuilder get() {
        return new ShellCmdBuilder();
    }

    /**
     * The app runs as a secondary Android user (app cloning / dual apps).
     */
    public static boolean isCmdStartActivity() {
        return Process.myUid() / 100000 != 0;
    }

    public ShellCmdBuilder setAction(String action) {
        this.action = action;
        return this;
    }

    public ShellCmdBuilder addFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    public ShellCmdBuilder setDataUri(String dataUri) {
        this.dataUri = dataUri;
        return this;
    }

    /**
     * Runs the command; returns whether it could be started.
     */
    public boolean execShellCmd() {
        List<String> cmd = new ArrayList<>();
        cmd.add("am");
        cmd.add("start");
        if (action != null) {
            cmd.add("-a");
            cmd.add(action);
        }
        if (dataUri != null) {
            cmd.add("-d");
            cmd.add(dataUri);
        }
        if (flags != 0) {
            cmd.add("-f");
            cmd.add(String.valueOf(flags));
        }
        try {
            Runtime.getRuntime().exec(cmd.toArray(new String[0]));
            return true;
        } catch (Exception e) {
            KidsLogUtil.printStackTrace(e);
            return false;
        }
    }
}
