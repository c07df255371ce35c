/*
 * Builds and runs the level editor's scene2d interface: a toolbar, an entity-type picker, a
 * property panel for the selected entity and a level chooser, all on one Stage that draws with the
 * editor's viewport and batch. Every clickable widget stores a numeric code in its actor name and
 * uses this object as its ClickListener. clicked parses that code and passes it to processAction,
 * which calls LevelEditor operations or shows and hides panels. The editor pushes state in through
 * setLevelData, showSelectedOption and updatePosition. The panel writes back to the selected
 * EntityData directly from select-box and checkbox listeners, or from numeric text fields when
 * Enter is pressed, via updateValue.
 */
package com.belnenex.airportcontrol2.world.editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.utils.ui.GroupX;
import com.belnenex.airportcontrol2.utils.ui.actions.ActionHandler;
import com.belnenex.airportcontrol2.world.data.CircleAreaData;
import com.belnenex.airportcontrol2.world.data.DecorativeData;
import com.belnenex.airportcontrol2.world.data.EntityData;
import com.belnenex.airportcontrol2.world.data.LevelData;
import com.belnenex.airportcontrol2.world.data.RunwayData;
import com.belnenex.airportcontrol2.world.data.StationData;
import com.belnenex.airportcontrol2.world.data.TowingStationData;

/**
 * Acts both as the shared ClickListener for every coded widget and as the ActionHandler that
 * receives action codes, so clicks and externally issued actions go through the same processAction
 * path.
 */
class EditorUi extends ClickListener implements ActionHandler {

    /**
     * Eight alignment flags ordered counterclockwise from the right in 45 degree steps. The align
     * wheel's sector number indexes this array, and the same index times 45 is the rotation given
     * to the active overlay, so reordering it changes both which direction a touch picks and how
     * the overlay turns.
     */
    private static final int[] directions = new int[] {
            Align.right,
            Align.topRight,
            Align.top,
            Align.topLeft,
            Align.left,
            Align.bottomLeft,
            Align.bottom,
            Align.bottomRight,
    };

    /**
     * Action codes are written as decimal strings into actor names and parsed back in clicked;
     * these two are visible to the rest of the package.
     */
    static final int addEntityIndex = 11,
            openMenuIndex = 13;

    /**
     * Code 0 is reserved for background panels that only swallow clicks. Codes above entityIdIndex
     * encode an entity type as entityIdIndex plus its id. Any new action code must therefore be
     * nonzero and not above entityIdIndex.
     */
    private static final int menuShowIndex = 1,
            openIndex = 2,
            createNewIndex = 3,
            insertNewMapIndex = 4,
            deleteLevelIndex = 5,
            deleteLevelConfirmIndex = 6,
            backBtnIndex = 7,
            closeOpenGroupIndex = 8,
            levelListIndex = 9,
            saveIndex = 12,
            deleteEntityIndex = 31,
            copyEntityIndex = 32,
            rotateEntityIndex = 33,
            upIndex = 34,
            downIndex = 35,
            stationFlipIndex = 41,
            noDirectionIndex = 51,
            entityIdIndex = 100;

    private final LevelEditor editor;
    final Stage stage;
    /**
     * Set false by clicked before dispatching, and back to true at the start of processAction, by
     * setLevelData and by setClickable; while false, every click is ignored.
     */
    private boolean clickable = true;

    /**
     * Entity the property panel shows and edits, or null when nothing is selected. The listeners
     * and updateValue check its type before writing, so a value meant for another entity kind is
     * dropped.
     */
    private EntityData selectedEntityData;

    private final Skin skin;
    private GroupX entityPropertyGroup;
    private GroupX stationDetailGroup;
    private GroupX runwayDetailGroup;
    private GroupX entityDetailGroup;

    public Label levelName;
    SelectBox<String> levelList;
    private SelectBox<String> stationType;
    private SelectBox<String> runwayType;
    private Image alignBtn;
    private Image alignActive;
    private CheckBox entryFlippedCheckBox;
    private TextField entityX;
    private TextField entityY;
    private TextField entityWidth;
    private TextField entityHeight;
    private TextField entityRotation;
    private TextField entityColorRed;
    private TextField entityColorGreen;
    private TextField entityColorBlue;
    private TextField entityAlpha;
    private SelectBox<Integer> decorTextureIndex;
    private GroupX positionGroup;
    private GroupX openGroup;
    private GroupX placeEntityGroup;
    private Image deleteConfirmBtn;
    private SideUi sideUi;
    GroupX mainGroup;
    private Image uiVisibleBtn;
    private GroupX sideMenuGroup;

    /**
     * The style, filter and listener are created once in prepare and shared by every numeric
     * field, including those made by getTextField.
     */
    private TextField.TextFieldStyle textFieldStyle;
    private TextField.TextFieldFilter textFieldFilter;
    private TextField.TextFieldListener textFieldListener;

    EditorUi(LevelEditor editor) {
        this.editor = editor;
        stage = new Stage(editor.handler.viewport, editor.handler.batch);
        skin = editor.handler.assets.get("skins/editor_ui.json");
        prepare();
    }

    /**
     * Builds the whole widget tree in one pass. Many positions are taken from actors placed
     * earlier (getRight, getX, getTop), so moving a statement can shift the layout of everything
     * placed after it.
     */
    private void prepare() {
        Viewport viewport = editor.handler.viewport;
        float halfWidth = viewport.getWorldWidth() / 2,
                halfHeight = viewport.getWorldHeight() / 2;
        textFieldStyle = skin.get(TextField.TextFieldStyle.class);
        // Accepts digits anywhere and a minus sign only while the cursor is at position 0, so
        // "-25" can be typed but "2-5" cannot; every other character is rejected.
        textFieldFilter = new TextField.TextFieldFilter() {
            @Override
            public boolean acceptChar(TextField textField, char c) {
                if (c == '-') return textField.getCursorPosition() == 0;
                return Character.isDigit(c);
            }
        };
        // Commits a field only on Enter or Return. The text is parsed as an int and routed by the
        // field's name through updateValue. An empty field or a lone minus throws
        // NumberFormatException, which is swallowed here together with any parse failure inside
        // updateValue, leaving the entity unchanged.
        textFieldListener = new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                if (c == '\n' || c == '\r') {
                    try {
                        updateValue(textField.getName(),  Integer.parseInt(textField.getText()));
                    } catch (NumberFormatException ignored) {}
                }
            }
        };

        // Added straight to the stage instead of mainGroup, so it stays reachable when mainGroup
        // is hidden; processAction swaps its icon between the visible and hidden drawables.
        uiVisibleBtn = new Image(skin.getDrawable("ui_visible_icon"));
        uiVisibleBtn.setName(String.valueOf(menuShowIndex));
        uiVisibleBtn.setSize(72, 40);
        uiVisibleBtn.setPosition(10, viewport.getWorldHeight() - 10, Align.topLeft);
        uiVisibleBtn.addListener(this);
        stage.addActor(uiVisibleBtn);

        // Holds everything the visibility toggle hides or shows at once.
        mainGroup = new GroupX(true);
        stage.addActor(mainGroup);

        // Toolbar with open, save, add and view-size controls; setLevelData shows it only while a
        // level is loaded.
        sideMenuGroup = new GroupX(false);

        Image openMenu = new Image(skin.getDrawable("open_icon"));
        openMenu.setName(String.valueOf(openMenuIndex));
        openMenu.setSize(64, 64);
        // Toolbar items sit in one row 10 px below the top edge, each 20 px to the right of the
        // previous actor.
        openMenu.setPosition(uiVisibleBtn.getRight() + 20,
                viewport.getWorldHeight() - 10,
                Align.topLeft);
        openMenu.addListener(this);

        Image save = new Image(skin.getDrawable("save_icon"));
        save.setName(String.valueOf(saveIndex));
        save.setSize(64, 64);
        save.setPosition(openMenu.getRight() + 20,
                openMenu.getY());
        save.addListener(this);

        Image addEntity = new Image(skin.getDrawable("add_icon"));
        addEntity.setName(String.valueOf(addEntityIndex));
        addEntity.setSize(64, 64);
        addEntity.setPosition(save.getRight() + 20,
                openMenu.getY());
        addEntity.addListener(this);

        SelectBox<String> mapViewSize = new SelectBox<>(skin);
        mapViewSize.setSize(300, 64);
        mapViewSize.setPosition(addEntity.getRight() + 20,
                openMenu.getY());
        // Only the selected index reaches the renderer, so reordering these items changes which
        // index the renderer receives for each label.
        mapViewSize.setItems("Default 16:9", "Android 18:9", "iPhone 19.5:9", "iPad 4:3");
        mapViewSize.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        editor.editorRenderer.screenSizeChanged(mapViewSize.getSelectedIndex());
                    }
                }
        );

        sideMenuGroup.addActor(addEntity);
        sideMenuGroup.addActor(save);
        sideMenuGroup.addActor(openMenu);
        sideMenuGroup.addActor(mapViewSize);

        mainGroup.addActor(sideMenuGroup);

        levelName = new Label("", skin);
        levelName.setSize(500, 40);
        levelName.setPosition(viewport.getWorldWidth() - 20, 20, Align.bottomRight);
        // Not touchable, so the label never captures clicks meant for what lies beneath it.
        levelName.setTouchable(Touchable.disabled);
        levelName.setAlignment(Align.bottomRight);
        levelName.setColor(Color.YELLOW);
        levelName.setFontScale(1.5f);
        mainGroup.addActor(levelName);

        // Entity-type picker, toggled by the add button and hidden again after a type is chosen.
        placeEntityGroup = new GroupX(false);
        Image placeEntityBg = new Image(skin.getDrawable("white"));
        // Named "0" so clicked returns early: touches on the panel's empty area are absorbed
        // without sound or action.
        placeEntityBg.setName(String.valueOf(0));
        placeEntityBg.setSize(500, 500);
        placeEntityBg.setPosition(halfWidth, halfHeight, Align.center);
        placeEntityBg.addListener(this);
        placeEntityBg.setColor(0.9f, 0.9f, 0.9f, 1);
        placeEntityGroup.addActor(placeEntityBg);

        // Flow-layout cursor: x tracks the right edge of the next button and y the top of the
        // current row, starting 20 px inside the panel's top-left corner.
        float y = placeEntityBg.getTop() - 20, x = placeEntityBg.getX() + 20;
        OrderedMap<Integer, String> entities = EntityID.entitiesId;
        for (Integer entityId : entities.keys()) {
            TextButton btn = new TextButton(entities.get(entityId), skin);
            // An entity id of 3 gives the name "103", which processAction turns back into 3 by
            // subtracting entityIdIndex.
            btn.setName(String.valueOf(entityIdIndex + entityId));

            // The button's right edge is advanced first and then checked against the panel's inner
            // right edge. With 150 px buttons and the panel at X, the edges land at X+170, X+320
            // and X+470, and the fourth would reach X+620, past X+480, so it wraps to X+170 one
            // row (height plus 20) lower.
            x += btn.getWidth();
            if (x > placeEntityBg.getRight() - 20) {
                x = placeEntityBg.getX() + btn.getWidth() + 20;
                y -= btn.getHeight() + 20;
            }
            btn.setPosition(x, y, Align.topRight);
            btn.addListener(this);

            placeEntityGroup.addActor(btn);
        }
        mainGroup.addActor(placeEntityGroup);

        // Property panel for the selected entity, shown and hidden by showSelectedOption.
        entityPropertyGroup = new GroupX(false);

        Image propertyBg = new Image(skin.getDrawable("white"));
        // The half-transparent backdrop is also named "0", so clicks on it do nothing.
        propertyBg.getColor().a = 0.5f;
        propertyBg.setName(String.valueOf(0));
        propertyBg.setSize(780, 600);
        propertyBg.setPosition(viewport.getWorldWidth(), viewport.getWorldHeight(), Align.topRight);
        propertyBg.addListener(this);
        entityPropertyGroup.addActor(propertyBg);

        // Top row of the property panel: reorder arrows, X and Y fields, rotate, copy and delete.
        // childrenOnly lets only its children receive touches.
        positionGroup = new GroupX(true);
        positionGroup.setSize(760, 64);
        positionGroup.setPosition(viewport.getWorldWidth(), viewport.getWorldHeight() - 10, Align.topRight);
        positionGroup.setTouchable(Touchable.childrenOnly);

        Image up = new Image(skin.getDrawable("up_arrow"));
        up.setName(String.valueOf(upIndex));
        up.setPosition(0, 0);
        up.addListener(this);

        Image down = new Image(skin.getDrawable("down_arrow"));
        down.setName(String.valueOf(downIndex));
        down.setPosition(up.getRight() + 20, 0);
        down.addListener(this);

        entityX = new TextField("100", textFieldStyle);
        // X and Y share the entityPos key, so pressing Enter in either commits both fields
        // together through changeEntityPosition.
        entityX.setName(FieldId.entityPos);
        entityX.setSize(160, 60);
        entityX.setPosition(down.getRight() + 20, 0);
        entityX.setAlignment(Align.center);
        entityX.setTextFieldFilter(textFieldFilter);
        entityX.setTextFieldListener(textFieldListener);

        entityY = new TextField("100", textFieldStyle);
        entityY.setName(FieldId.entityPos);
        entityY.setSize(160, 60);
        entityY.setPosition(entityX.getRight() + 20, 0);
        entityY.setAlignment(Align.center);
        entityY.setTextFieldFilter(textFieldFilter);
        entityY.setTextFieldListener(textFieldListener);

        Image rotate = new Image(skin.getDrawable("rotate_icon"));
        rotate.setSize(64, 64);
        rotate.setName(String.valueOf(rotateEntityIndex));
        rotate.setPosition(entityY.getRight() + 20, 0);
        rotate.addListener(this);

        Image copy = new Image(skin.getDrawable("copy_icon"));
        copy.setName(String.valueOf(copyEntityIndex));
        copy.setSize(64, 64);
        copy.setPosition(rotate.getRight() + 20, 0);
        copy.addListener(this);

        Image deleteEntity = new Image(skin.getDrawable("delete_icon"));
        deleteEntity.setName(String.valueOf(deleteEntityIndex));
        deleteEntity.setSize(64, 64);
        deleteEntity.setPosition(copy.getRight() + 20, 0);
        deleteEntity.addListener(this);

        positionGroup.addActor(deleteEntity);
        positionGroup.addActor(copy);
        positionGroup.addActor(rotate);
        positionGroup.addActor(entityY);
        positionGroup.addActor(entityX);
        positionGroup.addActor(up);
        positionGroup.addActor(down);

        entityPropertyGroup.addActor(positionGroup);

        // Full-width row for station type and entry flip; showSelectedOption resets its y to stack
        // it below the position row.
        stationDetailGroup = new GroupX(false);
        stationDetailGroup.setSize(viewport.getWorldWidth(), 64);
        stationDetailGroup.setPosition(0, positionGroup.getY(), Align.topLeft);
        stationDetailGroup.setTouchable(Touchable.childrenOnly);

        stationType = new SelectBox<>(skin);
        stationType.setItems("Boarding", "WareHouse", "Repair", "Fuel");
        stationType.setSize(210, 60);
        // Right-aligned with a 10 px margin; the flip checkbox is then placed 20 px to its left.
        stationType.setPosition(stationDetailGroup.getWidth() - 10, 0, Align.bottomRight);
        // The selected index itself becomes StationData.type, and showSelectedOption selects by
        // that same number, so the item order is the mapping between labels and stored type
        // values.
        stationType.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (selectedEntityData instanceof StationData) {
                    ((StationData) selectedEntityData).type = stationType.getSelectedIndex();
                }
            }
        });

        entryFlippedCheckBox = new CheckBox(" : Flip Entry", skin);
        entryFlippedCheckBox.setName(String.valueOf(stationFlipIndex));
        entryFlippedCheckBox.setPosition(stationType.getX() - 20, 0, Align.bottomRight);
        entryFlippedCheckBox.addListener(this);

        stationDetailGroup.addActor(stationType);
        stationDetailGroup.addActor(entryFlippedCheckBox);

        entityPropertyGroup.addActor(stationDetailGroup);

        // Runway type row. It has no y here; showSelectedOption places it below whichever row is
        // above it.
        runwayDetailGroup = new GroupX(false);
        runwayDetailGroup.setSize(viewport.getWorldWidth(), 64);
        runwayDetailGroup.setTouchable(Touchable.childrenOnly);

        runwayType = new SelectBox<>(skin);
        runwayType.setItems("Landing", "TakeOff");
        runwayType.setSize(210, 64);
        runwayType.setPosition(runwayDetailGroup.getWidth() - 10, 0, Align.bottomRight);
        // As with stations, the item index is stored as RunwayData.type and restored by index.
        runwayType.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (selectedEntityData instanceof RunwayData) {
                    ((RunwayData) selectedEntityData).type = runwayType.getSelectedIndex();
                }
            }
        });

        runwayDetailGroup.addActor(runwayType);
        entityPropertyGroup.addActor(runwayDetailGroup);

        // Holds the align wheel, the colour row and the size row, right-aligned to the screen
        // edge. Its y is set in showSelectedOption.
        entityDetailGroup = new GroupX(false);
        entityDetailGroup.setSize(1000, 370);
        entityDetailGroup.setX(viewport.getWorldWidth(), Align.right);
        entityDetailGroup.setTouchable(Touchable.childrenOnly);

        alignBtn = new Image(skin.getDrawable("align_wheel"));
        alignBtn.setSize(200, 200);
        alignBtn.setPosition(entityDetailGroup.getWidth() - 10, 0, Align.bottomRight);
        alignBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // map the touch angle around the wheel centre to one of eight 45 degree sectors
                float deltaX = x - alignBtn.getWidth() / 2, deltaY = y - alignBtn.getHeight() / 2;
                // Angle of the touch from the wheel centre in degrees, -180 to 180. On a 200 px
                // wheel, a touch at (100, 200) gives delta (0, 100) and 90 degrees.
                x = MathUtils.atan2(deltaY, deltaX) * MathUtils.radDeg;
                // Moves negative angles into 0 to 360, so 350 degrees and -10 degrees land in the
                // same place.
                if (x < 0) x += 360;
                // Shifting by half a sector centres each 45 degree sector on its direction. 90
                // becomes 112.5, giving index 2 (top). 350 becomes 372.5, then 12.5, giving index
                // 0 (right).
                x += 22.5f;
                if (x > 360) x -= 360;
                int i = (int) x / 45;
                int direction = directions[i];

                // Choosing the direction that is already set clears it to 0 and hides the overlay.
                // Otherwise the direction is stored and the overlay is rotated by i * 45 to
                // highlight that sector.
                if (selectedEntityData.direction == direction) {
                    selectedEntityData.direction = 0;
                    alignActive.setVisible(false);
                } else {
                    selectedEntityData.direction = direction;
                    alignActive.setVisible(true);
                    alignActive.setRotation(i * 45);
                }
            }
        });

        // Same size and position as the wheel, with a centred origin so setRotation turns it in
        // place. It is not touchable, so touches fall through to the wheel under it.
        alignActive = new Image(skin.getDrawable("align_wheel_active"));
        alignActive.setSize(alignBtn.getWidth(), alignBtn.getHeight());
        alignActive.setPosition(alignBtn.getX(), alignBtn.getY());
        alignActive.setTouchable(Touchable.disabled);
        alignActive.setOrigin(Align.center);

        // Centre button over the wheel; its code makes processAction clear the direction.
        Image noDirection = new Image(skin.getDrawable("no_direction"));
        noDirection.setName(String.valueOf(noDirectionIndex));
        noDirection.setSize(64, 64);
        noDirection.setPosition(alignBtn.getX() + alignBtn.getWidth() / 2,
                alignBtn.getY() + alignBtn.getHeight() / 2,
                Align.center);
        noDirection.addListener(this);

        entityDetailGroup.addActor(alignBtn);
        entityDetailGroup.addActor(alignActive);
        entityDetailGroup.addActor(noDirection);

        // Colour row, placed 20 px above the wheel's top edge.
        float colorY = alignBtn.getTop() + 20;
        // Builds the R G B A row from right to left. The innermost call puts the A field's
        // bottom-right corner 20 px from the group edge. Each label is placed with its right edge
        // at the field's left x, and the next field's right edge sits 20 px left of that label.
        // The field assignments happen inside the arguments, so each field is created before the
        // actors that are positioned from it.
        getLabel("R: ",
                (entityColorRed = getTextField(FieldId.colorR,
                        getLabel("G: ",
                                (entityColorGreen = getTextField(FieldId.colorG,
                                        getLabel("B: ",
                                                (entityColorBlue = getTextField(FieldId.colorB,
                                                        getLabel("A: ",
                                                                (entityAlpha = getTextField(FieldId.alpha,
                                                                        entityDetailGroup.getWidth() - 20, colorY, entityDetailGroup)).getX(),
                                                                colorY, entityDetailGroup).getX() - 20,
                                                        colorY, entityDetailGroup)).getX(),
                                                colorY, entityDetailGroup).getX() - 20,
                                        colorY, entityDetailGroup)).getX(),
                                colorY, entityDetailGroup).getX() - 20,
                        colorY, entityDetailGroup)).getX(),
                colorY,
                entityDetailGroup
        );

        // Size row, 20 px above the top of the colour row.
        float sizeY = entityAlpha.getTop() + 20;

        // Texture selector for decorations. Its starting items 0 and 1 are replaced per entity in
        // showSelectedOption, and the selected index is written to DecorativeData.textureIndex.
        SelectBox<Integer> textureIndex = new SelectBox<>(skin);
        textureIndex.setSize(100, 60);
        textureIndex.setItems(0, 1);
        textureIndex.setAlignment(Align.center);
        textureIndex.getList().setAlignment(Align.center);
        textureIndex.setPosition(entityDetailGroup.getWidth() - 20, sizeY, Align.bottomRight);
        textureIndex.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (selectedEntityData instanceof DecorativeData) {
                    ((DecorativeData)selectedEntityData).textureIndex = textureIndex.getSelectedIndex();
                }
            }
        });
        entityDetailGroup.addActor(textureIndex);

        this.decorTextureIndex = textureIndex;

        // Same right-to-left chaining for the size row: texture selector, Tx label, Rt field, then
        // H and W, each field 20 px left of the label to its right.
        getLabel("W: ",
                (entityWidth = getTextField(FieldId.entitySize,
                        getLabel("H: ",
                                (entityHeight = getTextField(FieldId.entitySize,
                                        getLabel("Rt: ",
                                                (entityRotation = getTextField(FieldId.rotation,
                                                        getLabel("Tx: ", textureIndex.getX(), sizeY, entityDetailGroup).getX() - 20,
                                                        sizeY, entityDetailGroup)).getX(),
                                                sizeY, entityDetailGroup).getX() - 20,
                                        sizeY, entityDetailGroup)).getX(),
                                sizeY, entityDetailGroup).getX() - 20,
                        sizeY, entityDetailGroup)).getX(),
                sizeY,
                entityDetailGroup
        );

        entityPropertyGroup.addActor(entityDetailGroup);

        mainGroup.addActor(entityPropertyGroup);

        // SideUi gets the editor, this UI, the viewport and the skin; setLevelData forwards level
        // changes to it.
        sideUi = new SideUi(editor, this, editor.handler.viewport, skin);

        // Level chooser overlay, added to the stage last so it is drawn above everything else and
        // receives hits first.
        openGroup = new GroupX();
        // Full-screen dimmed backdrop whose code closes the chooser, but only when a level is
        // loaded.
        Image bg = new Image(skin.getDrawable("black"));
        bg.setName(String.valueOf(closeOpenGroupIndex));
        bg.setSize(viewport.getWorldWidth(), viewport.getWorldHeight());
        bg.addListener(this);
        bg.getColor().a = 0.7f;

        // Named "0" so clicks inside the dialog land here and are ignored, instead of reaching the
        // closing backdrop underneath.
        Image levelListBg = new Image(skin.getDrawable("white"));
        levelListBg.setName(String.valueOf(0));
        levelListBg.setSize(500, 600);
        levelListBg.setPosition(halfWidth, halfHeight, Align.center);
        levelListBg.addListener(this);

        // Lists allFiles[0]. Its selected index is what open, delete and copy-and-insert act on,
        // and clicking it hides a pending delete confirmation.
        levelList = new SelectBox<>(skin);
        levelList.setName(String.valueOf(levelListIndex));
        levelList.setItems(editor.handler.levelList.allFiles[0]);
        levelList.setSize(400, 80);
        levelList.setPosition(halfWidth, levelListBg.getTop() - 20, Align.top);
        levelList.addListener(this);

        Image deleteLevelImg = new Image(skin.getDrawable("delete_icon"));
        deleteLevelImg.setName(String.valueOf(deleteLevelIndex));
        deleteLevelImg.setSize(80, 80);
        deleteLevelImg.setPosition(halfWidth - 200,
                levelList.getY() - 20,
                Align.topLeft);
        deleteLevelImg.addListener(this);


        // Confirm button placed just left of the delete icon and hidden at first. Deletion needs
        // the icon click to reveal it, then a click on it.
        deleteConfirmBtn = new Image(skin.getDrawable("apply_icon"));
        deleteConfirmBtn.setName(String.valueOf(deleteLevelConfirmIndex));
        deleteConfirmBtn.setSize(80, 80);
        deleteConfirmBtn.setPosition(deleteLevelImg.getX() - 30, deleteLevelImg.getY(), Align.bottomRight);
        deleteConfirmBtn.addListener(this);
        deleteConfirmBtn.setVisible(false);

        TextButton open = new TextButton("OPEN", skin);
        open.setName(String.valueOf(openIndex));
        open.setSize(300, 80);
        open.setPosition(deleteLevelImg.getRight() + 20,
                levelList.getY() - 20,
                Align.topLeft);
        open.addListener(this);

        TextButton newBtn = new TextButton("CREATE", skin);
        newBtn.setName(String.valueOf(createNewIndex));
        newBtn.setSize(400, 100);
        newBtn.setPosition(halfWidth, open.getY() - 30, Align.top);
        newBtn.addListener(this);

        TextButton copyAndInsert = new TextButton("COPY AND INSERT", skin);
        copyAndInsert.setName(String.valueOf(insertNewMapIndex));
        copyAndInsert.setSize(400, 100);
        copyAndInsert.setPosition(halfWidth, newBtn.getY() - 30, Align.top);
        copyAndInsert.addListener(this);

        TextButton back = new TextButton("BACK", skin);
        back.setName(String.valueOf(backBtnIndex));
        back.setSize(300, 100);
        back.setPosition(halfWidth, copyAndInsert.getY() - 30, Align.top);
        back.addListener(this);

        openGroup.addActor(bg);
        openGroup.addActor(levelListBg);
        openGroup.addActor(levelList);
        openGroup.addActor(deleteLevelImg);
        openGroup.addActor(deleteConfirmBtn);
        openGroup.addActor(open);
        openGroup.addActor(newBtn);
        openGroup.addActor(copyAndInsert);
        openGroup.addActor(back);

        stage.addActor(openGroup);
    }

    /**
     * Creates a 100x50 numeric field whose bottom-right corner is at (x, y), so callers pass the
     * right edge. It returns the field so its getX can position the next actor to its left; a null
     * group leaves it unattached.
     */
    private TextField getTextField(String id, float x, float y, GroupX group) {
        TextField textField = new TextField("", textFieldStyle);
        textField.setName(id);
        textField.setSize(100, 50);
        textField.setPosition(x, y, Align.bottomRight);
        textField.setAlignment(Align.center);
        textField.setTextFieldFilter(textFieldFilter);
        textField.setTextFieldListener(textFieldListener);
        if (group != null) {
            group.addActor(textField);
        }
        return textField;
    }

    /**
     * Non-touchable label anchored by its bottom-right corner at (x, y), returned so callers can
     * chain from its getX.
     */
    private Label getLabel(String text, float x, float y, GroupX group) {
        Label label = new Label(text, skin);
        label.setTouchable(Touchable.disabled);
        label.setPosition(x, y, Align.bottomRight);
        if (group != null) group.addActor(label);
        return label;
    }

    /**
     * act runs before draw so actions and widget state advance each frame before rendering.
     */
    void draw() {
        stage.act();
        stage.draw();
    }

    /**
     * Reloads the level list from the handler and hides any pending delete confirmation, so the
     * chooser reflects the current files each time it is shown.
     */
    void show() {
        deleteConfirmBtn.setVisible(false);
        levelList.setItems(editor.handler.levelList.allFiles[0]);
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        if (!clickable) return;
        int id = Integer.parseInt(event.getListenerActor().getName());
        if (id == 0) return;
        editor.handler.sounds.play(SoundHandler.clickSound);
        clickable = false;
        processAction(id);
    }

    @Override
    public void processAction(int action) {
        // Reset first, so that early returns below still leave clicks enabled.
        clickable = true;
        // Entity picker codes: 103 adds entity type 3, then hides the picker.
        if (action > entityIdIndex) {
            editor.addEntity(action - entityIdIndex);
            placeEntityGroup.setVisible(false);
            return;
        }
        switch (action) {
            case menuShowIndex:
                // With a level loaded this toggles the whole main UI; without one it opens the
                // level chooser instead.
                if (editor.levelData != null) {
                    mainGroup.setVisible(!mainGroup.isVisible());
                } else {
                    openGroup.setVisible(true);
                }
                // The icon follows mainGroup's visibility after any toggle. When no level is
                // loaded, mainGroup is untouched, so the icon keeps showing its current state.
                uiVisibleBtn.setDrawable(skin.getDrawable(mainGroup.isVisible()? "ui_visible_icon" : "ui_hidden_icon"));
                break;
            case closeOpenGroupIndex:
                // The chooser can only be dismissed when a level is loaded, so an empty editor
                // always shows a way to open one.
                if (editor.levelData != null) {
                    openGroup.setVisible(false);
                }
                break;
            case openIndex:
                editor.openLevel(levelList.getSelectedIndex());
                break;
            case saveIndex:
                editor.save();
                break;
            case deleteLevelIndex:
                // -1 means nothing is selected in the list, so there is nothing to delete; the
                // first click only shows or hides the confirm button.
                if (levelList.getSelectedIndex() == -1) return;
                deleteConfirmBtn.setVisible(!deleteConfirmBtn.isVisible());
                break;
            case deleteLevelConfirmIndex:
                // The same guard applies on confirm. The confirm button is hidden again after
                // deleting.
                if (levelList.getSelectedIndex() == -1) return;
                editor.deleteLevel(levelList.getSelectedIndex());
                deleteConfirmBtn.setVisible(false);
                break;
            case backBtnIndex:
                editor.handler.setScreen(editor.handler.homeScreen);
                break;
            case openMenuIndex:
                deleteConfirmBtn.setVisible(false);
                openGroup.setVisible(true);
                break;
            case levelListIndex:
                if (deleteConfirmBtn.isVisible()) deleteConfirmBtn.setVisible(false);
                break;
            case createNewIndex:
                openGroup.setVisible(false);
                editor.createNewLevel();
                break;
            case insertNewMapIndex:
                // The copy is opened at the next slot after the source: with index 2 selected, the
                // copy is inserted and level 3 is opened.
                int currentSelectedIndex = levelList.getSelectedIndex();
                editor.copyAndInsertLevel(currentSelectedIndex);
                editor.openLevel(currentSelectedIndex + 1);
                break;
            case addEntityIndex:
                placeEntityGroup.setVisible(!placeEntityGroup.isVisible());
                break;
            case noDirectionIndex:
                selectedEntityData.direction = 0;
                alignActive.setVisible(false);
                break;
            case deleteEntityIndex:
                // The local selection is cleared before the editor deletes, and the panel is
                // hidden through showSelectedOption(null).
                if (selectedEntityData != null) {
                    selectedEntityData = null;
                    editor.deleteSelectedEntity();
                    showSelectedOption(null);
                }
                break;
            case copyEntityIndex:
                if (selectedEntityData != null) {
                    editor.copySelectedEntity();
                }
                break;
            case rotateEntityIndex:
                // Decorations are excluded here; they carry their own Rt rotation field.
                if (selectedEntityData != null && !(selectedEntityData instanceof DecorativeData)) {
                    editor.rotateSelected(selectedEntityData);
                }
                break;
            case upIndex:
            case downIndex:
                // Up and down reorder only decorations; the action code picks the direction, true
                // for up.
                if (selectedEntityData instanceof DecorativeData) {
                    editor.swapDecorative((DecorativeData) selectedEntityData, action == upIndex);
                }
                break;
            case stationFlipIndex:
                if (selectedEntityData instanceof StationData) {
                    ((StationData) selectedEntityData).entryFlipped = entryFlippedCheckBox.isChecked();
                }
                break;
        }
    }

    @Override
    public void setClickable(boolean b) {
        this.clickable = b;
    }

    /**
     * Called when a level is loaded or cleared. null opens the chooser and hides the toolbar.
     * Either way the selection and panel are cleared and clicks are re-enabled.
     */
    void setLevelData(LevelData levelData) {
        clickable = true;
        openGroup.setVisible(levelData == null);
        sideUi.setLevelData(levelData);
        sideMenuGroup.setVisible(levelData != null);
        showSelectedOption(null);
        levelName.setText(levelData != null? levelData.fileName : null);
    }

    void updatePosition(int x, int y) {
        // Only refreshed while the property panel, with its position row, is visible.
        if (entityPropertyGroup.isVisible()) {
            entityX.setText("" + x);
            entityY.setText("" + y);
        }
    }

    /**
     * Fills the property panel for an entity, or hides it when null. Keyboard focus is dropped so
     * a field being edited does not stay focused across selections. Detail rows are stacked
     * downward from the position row, each with its top 10 px below the bottom of the row above.
     */
    void showSelectedOption(EntityData entityData) {
        selectedEntityData = entityData;
        entityPropertyGroup.setVisible(entityData != null);
        stage.setKeyboardFocus(null);

        if (entityData != null) {

            entityX.setText("" + entityData.x);
            entityY.setText("" + entityData.y);

            // Stacking trace: the position row is 64 high with its top at H-10, so its y is H-74.
            // A station row then gets its top at H-84, and a runway row its top 10 px below the
            // row above it.
            GroupX anchorGroup = positionGroup;
            boolean isStationData = entityData instanceof StationData;

            if (isStationData) {
                stationType.setSelectedIndex(((StationData) entityData).type);
                entryFlippedCheckBox.setChecked(((StationData) entityData).entryFlipped);

                stationDetailGroup.setVisible(true);
                stationDetailGroup.setY(anchorGroup.getY() - 10, Align.top);

                anchorGroup = stationDetailGroup;
            } else stationDetailGroup.setVisible(false);

            boolean isRunway = entityData instanceof RunwayData;
            if (isRunway) {
                runwayType.setSelectedIndex(((RunwayData) entityData).type);

                runwayDetailGroup.setVisible(true);
                runwayDetailGroup.setY(anchorGroup.getY() - 10, Align.top);

                anchorGroup = runwayDetailGroup;
            } else runwayDetailGroup.setVisible(false);


            // These entity kinds show only the position row and their type rows, so the wheel,
            // colour and size rows are hidden.
            if (isStationData || isRunway || entityData instanceof TowingStationData || entityData instanceof CircleAreaData) {
                entityDetailGroup.setVisible(false);
                return;
            }

            entityDetailGroup.setVisible(true);
            entityDetailGroup.setY(anchorGroup.getY() - 10, Align.top);

            entityWidth.setText("" + entityData.w);
            entityHeight.setText("" + entityData.h);

            // Non-decorations edit only width and height here. Rotation, alpha and texture are
            // hidden, while the R, G and B fields stay visible but are written only for
            // DecorativeData in updateValue.
            boolean isDecor = entityData instanceof DecorativeData;
            this.entityRotation.setVisible(isDecor);
            this.entityAlpha.setVisible(isDecor);
            this.decorTextureIndex.setVisible(isDecor);
            alignActive.setVisible(false);
            if (!isDecor) return;

            DecorativeData decorativeData = (DecorativeData) entityData;
            this.entityRotation.setText("" + decorativeData.rotation);
            // Colour channels are shown as whole percentages: r = 0.5 appears as "50".
            this.entityColorRed.setText("" + ((int) (decorativeData.r * 100)));
            this.entityColorGreen.setText("" + ((int) (decorativeData.g * 100)));
            this.entityColorBlue.setText("" + ((int) (decorativeData.b * 100)));
            this.entityAlpha.setText("" + ((int) (decorativeData.a * 100)));

            // The saved index is read into a local before setItems replaces the list with the
            // textures for this decoration type, and restored after it.
            int textureIndex = decorativeData.textureIndex;
            decorTextureIndex.setItems(editor.editorRenderer.getDecorTextureArray(decorativeData.type));
            decorTextureIndex.setSelectedIndex(textureIndex);

            // Re-shows the overlay at the stored direction's sector. A value that matches none of
            // the eight directions is reset to 0.
            if (decorativeData.direction != 0) {
                for (int i = 0; i < directions.length; i++) {
                    if (directions[i] == decorativeData.direction) {
                        alignActive.setVisible(true);
                        alignActive.setRotation(i * 45);
                    }
                }
                if (!alignActive.isVisible()) decorativeData.direction = 0;
            }
        }
    }

    /**
     * Applies a committed text field to the selected entity, keyed by the field's name. Only
     * fields named with FieldId keys reach here.
     */
    private void updateValue(String field, int value) {
        switch (field) {
            // Position and size ignore value and reparse both paired fields, so committing X also
            // sends the current Y text; a non-numeric partner throws and is swallowed by the
            // listener.
            case FieldId.entityPos: {
                if (selectedEntityData != null) {
                    editor.changeEntityPosition(selectedEntityData,
                            Integer.parseInt(entityX.getText()), Integer.parseInt(entityY.getText()));
                }
            } break;
            case FieldId.entitySize: {
                if (selectedEntityData != null) {
                    editor.changeEntitySize(selectedEntityData,
                            Integer.parseInt(entityWidth.getText()), Integer.parseInt(entityHeight.getText()));
                }
            } break;
            case FieldId.colorR: {
                if (selectedEntityData instanceof DecorativeData) {
                    // Only the upper bound is clamped before scaling to 0..1: 150 becomes 1.0, and
                    // 45 becomes 0.45.
                    if (value > 100) value = 100;
                ((DecorativeData) selectedEntityData).r = value / 100.0f;
            }
            } break;
            case FieldId.colorG: {
                if (selectedEntityData instanceof DecorativeData) {
                    if (value > 100) value = 100;
                    ((DecorativeData) selectedEntityData).g = value / 100.0f;
                }
            } break;
            case FieldId.colorB: {
                if (selectedEntityData instanceof DecorativeData) {
                    if (value > 100) value = 100;
                ((DecorativeData) selectedEntityData).b = value / 100.0f;
            }
            } break;
            case FieldId.alpha: {
                if (selectedEntityData instanceof DecorativeData) {
                    if (value > 100) value = 100;
                    ((DecorativeData) selectedEntityData).a = value / 100.0f;
                }
            } break;
            // Rotation is stored as the integer typed, without clamping.
            case FieldId.rotation: {
                if (selectedEntityData instanceof DecorativeData) {
                    ((DecorativeData) selectedEntityData).rotation = value;
                }
            } break;
        }
    }

    /**
     * Text-field names used as switch keys in updateValue. X and Y share one key, and so do W and
     * H, so each pair commits together.
     */
    private static class FieldId {
        private static final String entityPos = "1",
                entitySize = "2",
                rotation = "3",
                colorR = "r",
                colorG = "g",
                colorB = "b",
                alpha = "a";
    }
}
