/*
 * Turns libGDX gestures and key releases into LevelEditor calls. Each touch callback unprojects
 * the screen point through the editor's viewport into world coordinates before passing it on, and
 * all of them reuse the single touch vector. The nested GestureX detector is built with this
 * adapter as its listener, so it passes recognised gestures back to the overrides here. It also
 * handles keyboard shortcuts itself in keyUp.
 */
package com.belnenex.airportcontrol2.world.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;

@SuppressWarnings("ConstantConditions")
class EditorInputHandler extends GestureDetector.GestureAdapter {
    GestureDetector gestureDetector;
    LevelEditor editor;
    Vector2 touch;

    public EditorInputHandler(LevelEditor editor) {
        this.editor = editor;

        gestureDetector = new GestureX(this, editor);

        touch = new Vector2();
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        // unproject rewrites touch in place, so after this call it holds world coordinates.
        // Returning true marks the tap as consumed.
        editor.viewport.unproject(touch.set(x, y));

        editor.tap(touch.x, touch.y);

        return true;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        editor.viewport.unproject(touch.set(x, y));

        // The editor's result decides whether the touch counts as consumed.
        return editor.touchDown(touch.x, touch.y);
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        editor.viewport.unproject(touch.set(x, y));

        // World coordinates are truncated to int. Returning false leaves the pan unconsumed.
        editor.drag((int) touch.x, (int) touch.y);
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        editor.dragStop();
        return super.panStop(x, y, pointer, button);
    }

    static class GestureX extends GestureDetector {
        EditorInputHandler inputHandler;
        LevelEditor editor;
        /**
         * Width-to-height ratios cycled by Ctrl+D. The window height stays fixed at 540.
         */
        private final float[] displayAspectRatio = new float[]{1.78f, 2f, 1.33f};
        private int currentDisplayIndex = 0;

        public GestureX(EditorInputHandler inputHandler, LevelEditor editor) {
            super(inputHandler);
            this.inputHandler = inputHandler;
            this.editor = editor;
            // A pointer that stays inside a 10x10 box still counts as a tap rather than a pan.
            setTapRectangleSize(10, 10);
        }

        @Override
        public boolean keyUp(int key) {
            // Shortcuts fire on key release, and only while left Ctrl is held.
            if (Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT)) {
                switch (key) {
                    case Input.Keys.A:
                        editor.ui.processAction(EditorUi.addEntityIndex);
                        break;
                    case Input.Keys.O:
                        editor.ui.processAction(EditorUi.openMenuIndex);
                        break;
                    case Input.Keys.S:
                        editor.save();
                        break;
                    case Input.Keys.C:
                        editor.copySelectedEntity();
                        break;
                    case Input.Keys.D:
                        // cycle through the preview window aspect ratios
                        currentDisplayIndex++;
                        if (currentDisplayIndex >= displayAspectRatio.length) {
                            currentDisplayIndex = 0;
                        }
                        // Example: at index 1 the ratio is 2, giving a 1080x540 window. At ratio
                        // 1.33 the width is (int) 718.2, which is 718.
                        Gdx.graphics.setWindowedMode((int) (displayAspectRatio[currentDisplayIndex] * 540f), 540);
                        break;
                }
                // This check sits inside the Ctrl branch, so level stepping needs Ctrl+Alt+arrow.
                // It runs after the first switch has already handled the key.
                if (Gdx.input.isKeyPressed(Input.Keys.ALT_LEFT)) {
                    switch (key) {
                        case Input.Keys.RIGHT:
                            editor.openLevel(editor.levelData.index + 1);
                            break;
                        case Input.Keys.LEFT:
                            editor.openLevel(editor.levelData.index - 1);
                            break;
                    }
                }
            } else if (key == Input.Keys.X || key == Input.Keys.FORWARD_DEL) {
                editor.deleteSelectedEntity();
                editor.ui.showSelectedOption(null);
            }

            // Returns false in every case, so no key release is consumed.
            return false;
        }
    }
}
