// Stand-in for the Unity engine's UnityPlayer, which a game's build supplies: only the field the
// plug-in reads. The game's player activity (here a test or UnityHostExample) sets it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
