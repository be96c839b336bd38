package com.pridatra.cute.clean.dust;

/**
 * The water-drain tool: ClearDustActivity's player, counter, pause and speaker switch with its own
 * sound, cleardrain.mp3.
 */
public class ClearDrainActivity extends ClearDustActivity {

    public ClearDrainActivity() {
        soundAsset = "cleardrain.mp3";
    }
}
