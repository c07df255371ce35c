package com.belnenex.airportcontrol2.utils.ui.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * One-shot action that calls updateButton with the stored level index on its first act and
 * finishes immediately. setButton must run first to supply the updater.
 */
public class LevelButtonUpdateAction extends Action {
    private ButtonUpdater buttonUpdater;
    private int levelIndex;

    @Override
    public boolean act(float delta) {
        buttonUpdater.updateButton(levelIndex);
        return true;
    }

    public LevelButtonUpdateAction setButton(ButtonUpdater buttonUpdater, int levelIndex) {
        this.buttonUpdater = buttonUpdater;
        this.levelIndex = levelIndex;
        return this;
    }

    /**
     * Receives the level index of the button that needs refreshing.
     */
    public interface ButtonUpdater {
        void updateButton(int level);
    }
}
