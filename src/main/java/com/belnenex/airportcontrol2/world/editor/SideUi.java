/*
 * Builds the level editor's side panel. It is a column of tab buttons, and each button opens one
 * settings window whose controls edit a LevelData held here. Every numeric text field is named
 * after a public LevelData field, or "field-i" for element i of an int array, and that name drives
 * reflection both ways. setLevelData fills every registered field from the data, and updateValue
 * writes one field back when Enter or '*' is typed. Check boxes and the Update button report
 * through a shared listener that parses their actor name into a processAction index, while this
 * class's own clicked handles tab switching.
 */
package com.belnenex.airportcontrol2.world.editor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.belnenex.airportcontrol2.handlers.SoundHandler;
import com.belnenex.airportcontrol2.utils.NumberFormat;
import com.belnenex.airportcontrol2.utils.ui.GroupX;
import com.belnenex.airportcontrol2.utils.ui.actions.ActionHandler;
import com.belnenex.airportcontrol2.world.data.LevelData;

import java.lang.reflect.Field;

class SideUi extends ClickListener implements ActionHandler{

    /**
     * Action indexes, stored as actor names and parsed back by the shared click listener. The
     * value 0 is reserved for windows, so clicks reaching a window's own listener do nothing.
     */
    static private final int
        closeIndex = 1,
        breakingChanceAddOnIndex = 2,
        weatherChanceAddOnIndex = 3,
        updateLevelInfoIndex = 4;

    /**
     * Highlight frame drawn around the active tab button. It sits on top of that button, so it
     * also works as the close control.
     */
    private Image selected;
    /**
     * The one visible window, or null when none is open. The tab and close paths hide the previous
     * window before changing this, so at most one window shows at a time.
     */
    private Window currentWindow;
    /**
     * Maps each tab button to the window it opens. addButton fills it and clicked reads it.
     */
    private final ObjectMap<Actor, Window> windows;
    /**
     * Shared style for every numeric field, taken once from the skin in the constructor.
     */
    private final TextField.TextFieldStyle textFieldStyle;

    private TextField titleField;
    private TextArea levelMessage;
    private SelectBox<Integer> groundType;
    private SelectBox<String> gameType;
    /**
     * Shows timeLimit, passed through NumberFormat.timeFormat, in the cell beside its field.
     */
    private Label timeLimit;
    /**
     * Three labels under the Game Time row, for 1 to 3 stars. Each shows element 1 of
     * objective1Star, objective2Star or objective3Star as formatted time.
     */
    private Label[] timeLabel;
    private CheckBox weatherChanceAddOnCheckBox;
    private CheckBox breakingChanceAddOnCheckBox;
    /**
     * Formatted-time mirrors of the difficulty start offset and interval. They are filled only
     * while difficultyType is 1.
     */
    private Label difficultyOffset, difficultyInterval;
    /**
     * Bottom-left echo of the last committed field, as "name : value".
     */
    private Label updateDataLabel;

    /**
     * Every registered text field keyed by its name: a LevelData field name, "name-i" for an array
     * element, plus "title" and "message".
     */
    private final ObjectMap<String, TextField> fieldMap;
    /**
     * The data being edited. While it is null, updateValue returns before writing anything.
     */
    private LevelData levelData;

    LevelEditor editor;
    ExtendViewport viewport;
    Skin skin;
    TextField.TextFieldListener textFieldListener;
    TextField.TextFieldFilter textFieldFilter;
    GroupX groupX;
    private final EditorUi ui;
    private ClickListener clickListener;

    SideUi(LevelEditor editor, EditorUi ui, ExtendViewport viewport, Skin skin) {
        this.editor = editor;
        this.ui = ui;
        this.viewport = viewport;
        this.skin = skin;

        fieldMap = new ObjectMap<>();
        windows = new ObjectMap<>();

        // Lets only digits into numeric fields. '*' is never inserted; instead it multiplies the
        // current value by 60 and commits it at once, so "5" followed by '*' becomes "300" and 300
        // is written to the data. If the text is empty or not an int, the '*' is simply dropped.
        textFieldFilter = new TextField.TextFieldFilter() {
            @Override
            public boolean acceptChar(TextField textField, char c) {
                if(c == '*'){
                    //multiply with 60
                    try {
                        textField.setText((Integer.parseInt(textField.getText()) * 60) + "");
                    } catch (NumberFormatException ignore) {
                        return false;
                    }
                    updateValue(textField);
                    return false;
                }

                return Character.isDigit(c);
            }
        };

        // Enter or Return commits the field through updateValue. Other keys only edit the text, so
        // typed digits reach LevelData only on commit.
        textFieldListener = new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char key) {
                if(key == '\n' || key  == '\r')
                    updateValue(textField);
            }
        };

        textFieldStyle = skin.get(TextField.TextFieldStyle.class);

        // prepare must run last, because every field it builds takes the filter, listener and
        // style assigned above.
        prepare();
    }

    private void prepare(){
        groupX = new GroupX();

        // Built before any window or check box, since getWindow and addCheckBox attach it. Each
        // sender carries its action index as its name. Windows are named "0", so a click on a
        // window, or one bubbling up from its content, returns before the sound and the action.
        clickListener = new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                int index = Integer.parseInt(event.getListenerActor().getName());

                if(index == 0) return;

                editor.handler.sounds.play(SoundHandler.clickSound);

                processAction(index);
            }
        };

        // Touchable is disabled so the status text never swallows clicks meant for actors under
        // it.
        updateDataLabel = new Label("", skin);
        updateDataLabel.setSize(400, 60);
        updateDataLabel.setPosition(20, 20);
        updateDataLabel.setAlignment(Align.left);
        updateDataLabel.setTouchable(Touchable.disabled);
        groupX.addActor(updateDataLabel);

        //---------------------
        //Basic Info Window start
        //level title and message

        Window infoWindow = getWindow("Info");

        // Title and message have no digit filter or commit listener. They reach LevelData only
        // through the Update button, as String fields.
        titleField = new TextField("", skin, "no_markup");
        titleField.setAlignment(Align.center);
        fieldMap.put("title", titleField);
        infoWindow.add("Title :");
        infoWindow.add(titleField).height(60).growX().row();

        levelMessage = new TextArea("", skin, "no_markup");
        levelMessage.setAlignment(Align.center);
        fieldMap.put("message", levelMessage);
        infoWindow.add("Message : ");
        infoWindow.add(levelMessage).size(600, 450).padTop(20).row();

        TextButton updateButton = new TextButton("Update", skin);
        // The name holds the action index that clickListener parses and passes to processAction.
        updateButton.setName(updateLevelInfoIndex + "");
        updateButton.addListener(clickListener);
        infoWindow.add(updateButton).center().colspan(2).padTop(20).row();

        //---------------------
        //Basic Info Window end


        //---------------------
        //Area Window start
        //ground type, color, playArea and playAreaPosition
        Window areaWindow = getWindow("Area");

        groundType = new SelectBox<>(skin);
        groundType.setSize(100, 60);
        groundType.setAlignment(Align.center);
        groundType.getList().setAlignment(Align.center);
        // Items are plain indexes, and the selected position is stored as groundIndex, so picking
        // item 3 sets groundIndex to 3.
        groundType.setItems(0, 1, 2, 3, 4, 5);
        groundType.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // levelData must be non-null whenever the selection changes.
                levelData.groundIndex = groundType.getSelectedIndex();
            }
        });

        areaWindow.add("Ground Type : ").right();
        areaWindow.add(groundType).size(180, 60).padTop(20).row();

        areaWindow.add("Color : ").right();
        // Red, green and blue each get a field named after the matching LevelData int, in three
        // cells of this row.
        addTextField("groundColorRed", areaWindow);
        addTextField("groundColorGreen", areaWindow);
        addTextField("groundColorBlue", areaWindow).row();

        areaWindow.add("World Size : ").right().padTop(20);
        addTextField("worldWidth", areaWindow);
        addTextField("worldHeight", areaWindow).row();

        areaWindow.add("Play Area Size").right().padTop(20);
        addTextField("playAreaWidth", areaWindow);
        addTextField("playAreaHeight", areaWindow).row();

        areaWindow.add("Play Area Position").right().padTop(20);
        addTextField("playAreaX", areaWindow);
        addTextField("playAreaY", areaWindow).row();

        //Area Window end

        //Station Info
        Window stationInfoWindow = getWindow("Station Upgrades");

        // The title takes one column and the field two, and growX lets the field stretch across
        // both.
        addTitleField("Runway Cost : ", 1, "runwayCost", 2, stationInfoWindow).growX().row();

        // The null first entry takes the title column, so the five station names sit above the
        // five array columns built next.
        addLabel(stationInfoWindow, null, "Boarding", "WareHouse", "Repair", "Fuel",
                "Towing" ).row();

        // Creates serviceTime-0 to serviceTime-4, one field per station, in the same order as the
        // headers above. The rows below follow the same pattern.
        addArrayField("Service Time : ", "serviceTime", stationInfoWindow, 5).row();
        addArrayField("station Cost : ", "stationCost", stationInfoWindow, 5).row();

        addArrayField("Total Slots : ", "totalSlots", stationInfoWindow, 5).row();
        addArrayField("Open Slots : ", "openSlots", stationInfoWindow, 5).row();
        addArrayField("Slots Cost : ", "slotBaseCost", stationInfoWindow, 5).row();

        addArrayField("Total Upgrade : ", "totalUpgrade", stationInfoWindow, 5).row();
        addArrayField("Upgrade Cost : ", "upgradeCost", stationInfoWindow, 5).row();
        addArrayField("Cost Multiplier(%) : ", "upgradeCostMultiplier", stationInfoWindow, 5).row();
        addArrayField("Performance Increment : ", "performanceIncrement", stationInfoWindow, 5).row();

        //task info
        Window taskInfoWindow = getWindow("Task Info") ;

        addLabel(taskInfoWindow, null, "1", "2", "3", "4").row();

        // The columns headed 1 to 4 map to taskCountPercentage-0 to -3.
        addArrayField("Task Count(%) : ", "taskCountPercentage", taskInfoWindow, 4).row();

        addLabel(taskInfoWindow, null , "Boarding", "WareHouse", "Repair", "Fuel").row();

        // Task chance and reward columns follow the four task-type headers above, so index 0 is
        // Boarding and index 3 is Fuel.
        addArrayField("Task Chance (%) : ", "taskTypePercentage", taskInfoWindow, 4).row();
        addArrayField("Task Rewards : ", "taskRewards", taskInfoWindow, 4).row();

        addTitleField("Landing Reward : ", 1, "landingReward", 1, taskInfoWindow).row();
        addTitleField("Late Penalty(%) : ", 1, "latePenaltyPercentage", 1, taskInfoWindow).row();

        //airplane info
        Window airPlaneWindow = getWindow("Airplane Generation Info");

        //first column
        Table firstColumn = new Table(skin);
        // Two inner tables placed side by side in the window, each a title column plus a field
        // column.
        Table secondColumn = new Table(skin);

        addTitleField("Max In Game : ", "maxInGame", firstColumn).row();
        addTitleField("Min In Game : ", "minInGame", firstColumn).row();
        addTitleField("Fly Zone Min : ", "flyZoneMin", firstColumn).row();
        addTitleField("Fly Zone Max : ", "flyZoneMax", firstColumn).row();

        addTitleField("Min Interval : ", "minInterval", firstColumn).padTop(20).row();
        addTitleField("Max Interval : ", "maxInterval", firstColumn).row();

        firstColumn.add("[ORANGE]Airplane Breaking Mechanics[]").padTop(10).colspan(2).center().row();

        addTitleField("Breaking Chance(%)", "breakingChance", firstColumn).row();
        addTitleField("Breaking Check Time", "breakingCheckTime", firstColumn).row();

        // Named with breakingChanceAddOnIndex, so toggling it copies the checked state into
        // LevelData through processAction.
        breakingChanceAddOnCheckBox = addCheckBox(breakingChanceAddOnIndex, " : Breaking Time Add On");
        firstColumn.add(breakingChanceAddOnCheckBox).colspan(2) .row();

        //second column
        addTitleField("Wave Chance : ", "waveChance", secondColumn).padTop(20).row();
        addTitleField("Min Wave Plane : ", "minWavePlane", secondColumn).row();
        addTitleField("Max Wave Plane : ", "maxWavePlane", secondColumn).row();

        addTitleField("Vip Chance(%) : ", "vipChance", secondColumn).padTop(20).row();
        addTitleField("Vip Reward(%) : ", "vipRewardAddOnPercentage", secondColumn).row();
        addTitleField("Vip Late Penalty(%) : ", "vipLatePenaltyPercentage", secondColumn).row();

        airPlaneWindow.add(firstColumn).top();
        airPlaneWindow.add(secondColumn).top().padLeft(20);

        //objectives and game type
        Window gameAndObjectiveWindow = getWindow("Game End and Objectives");

        gameType = new SelectBox<>(skin);
        gameType.setSize(400, 80);
        gameType.setAlignment(Align.center);
        gameType.getList().setAlignment(Align.center);
        gameType.setItems("Normal", "Time Survival", "Airplane Survival");
        gameType.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                // Index 0 is "Normal". The crash-allowed field is hidden for it and shown for both
                // survival types.
                levelData.gameType = gameType.getSelectedIndex();

                fieldMap.get("crashAllowedCount").setVisible(levelData.gameType != 0);
            }
        });

        gameAndObjectiveWindow.add("[GREEN]Game Type : []").right().colspan(2);
        gameAndObjectiveWindow.add(gameType).left().colspan(2).growX().height(80).row();

        addTitleField("Crash Allowed : ", 2, "crashAllowedCount", 2, gameAndObjectiveWindow)
                .left().row();

        addTitleField("Max Plane : ", 2, "maxPlane", 2, gameAndObjectiveWindow).left().row();

        // The field spans one column so the formatted time label can take the next cell of the
        // same row.
        addTitleField("Time Limit : ", 2, "timeLimit", 1, gameAndObjectiveWindow).left();
        timeLimit = gameAndObjectiveWindow.add("").left().getActor();
        gameAndObjectiveWindow.row();

        addTitleField("Starting Money : ", 2, "startMoney", 2, gameAndObjectiveWindow).left()
                .row();

        addLabel(gameAndObjectiveWindow, null, "1 Star", "2 Star", "3 Star").padTop(20).row();
        // Element 0 of each objectiveNStar array holds the plane count, element 1 the game time
        // and element 2 the money, one column per star.
        addArrayField(gameAndObjectiveWindow, "Plane Count : ", "objective1Star-0",
                "objective2Star-0", "objective3Star-0").row();

        addArrayField(gameAndObjectiveWindow, "Game Time : ", "objective1Star-1",
                "objective2Star-1", "objective3Star-1").row();

        // Empty cell under the title column, so the three time labels line up beneath the Game
        // Time fields.
        gameAndObjectiveWindow.add();

        timeLabel = new Label[3];

        for (int i = 0; i < 3; i++)
            timeLabel[i] = gameAndObjectiveWindow.add("").getActor();

        gameAndObjectiveWindow.row();

        addArrayField(gameAndObjectiveWindow, "Money : ", "objective1Star-2",
                "objective2Star-2", "objective3Star-2").row();

        Window difficultyIncrementWindow = getWindow("Difficulty Increment");

        addTitleField("Type : ", "difficultyType", difficultyIncrementWindow).row();

        // The hint matches the check in updateValue and setLevelData, where type 1 shows offset
        // and interval as time.
        difficultyIncrementWindow.add("[LIGHT_GRAY]1 = time based, 2 = Airplane count based[]")
                .colspan(3).row();

        difficultyIncrementWindow.add().height(30).row();

        addTitleField("Start Offset : ", "difficultyStartOffset", difficultyIncrementWindow);
        // Label filled with the formatted offset beside its field.
        difficultyOffset = difficultyIncrementWindow.add("").left().getActor();
        difficultyIncrementWindow.row();

        addTitleField("Interval : ", "difficultyInterval", difficultyIncrementWindow);
        difficultyInterval = difficultyIncrementWindow.add("").left().getActor();
        difficultyIncrementWindow.row();

        addTitleField("Increment Percent : ", "difficultyIncrementPercent",
                difficultyIncrementWindow).row();

        //weather info
        Window weatherInfoWindow = getWindow("Weather Info");

        addTitleField("Chance : ", "weatherChance", weatherInfoWindow).row();
        addTitleField("Interval : ", "weatherInterval", weatherInfoWindow).row();

        // Named with weatherChanceAddOnIndex, so toggling it stores weatherChanceAddOn through
        // processAction.
        weatherChanceAddOnCheckBox = addCheckBox(weatherChanceAddOnIndex, " : Time Add On");
        weatherInfoWindow.add(weatherChanceAddOnCheckBox).colspan(2).row();
        weatherInfoWindow.add().height(50).row();

        addTitleField("Duration : ", "weatherDuration", weatherInfoWindow).row();
        addTitleField("Random AddOn : ", "weatherDurationAddOn", weatherInfoWindow).row();

        weatherInfoWindow.add().height(50).row();

        // Rain, cloudy and storm map to weatherTypeChance-0, -1 and -2.
        addTitleField("Rain :", "weatherTypeChance-0", weatherInfoWindow).row();
        addTitleField("Cloudy Day :", "weatherTypeChance-1", weatherInfoWindow).row();
        addTitleField("Storm :", "weatherTypeChance-2", weatherInfoWindow).row();

        //ui init
        TextButton infoButton = addButton("Info", infoWindow, null);
        TextButton areaButton = addButton("Area", areaWindow, infoButton);
        TextButton stationButton = addButton("Station", stationInfoWindow, areaButton);
        TextButton taskButton = addButton("Task", taskInfoWindow, stationButton);
        TextButton airplaneButton = addButton("Airplane", airPlaneWindow, taskButton);
        TextButton objectiveButton = addButton("Objectives", gameAndObjectiveWindow, airplaneButton);
        TextButton diffButton = addButton("Difficulty", difficultyIncrementWindow, objectiveButton);
        addButton("Weather", weatherInfoWindow, diffButton);

        // Added after every button and window, so it lies above them. A click on the highlighted
        // tab therefore lands on this image rather than the button, and closes the open window.
        selected = new Image(skin.getDrawable("selected"));
        selected.setVisible(false);
        selected.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                selected.setVisible(false);

                if(currentWindow != null)
                    currentWindow.setVisible(false);

                //remove focus
                ui.stage.setKeyboardFocus(null);

                currentWindow = null;
            }
        });
        groupX.addActor(selected);

        // The whole panel enters the editor through this one group.
        ui.mainGroup.addActor(groupX);
    }

    @SuppressWarnings("SameParameterValue")
    private Window getWindow(String title){
        Window window = new Window(title, skin);
        window.setVisible(false);
        window.getTitleLabel().setAlignment(Align.center);
        window.pad(20);
        window.padTop(80);
        window.addListener(clickListener);
        window.setName("0");

        return window;
    }

    @SuppressWarnings("SameParameterValue")
    private CheckBox addCheckBox(int name, String title) {
        CheckBox checkBox = new CheckBox(title, skin);
        checkBox.setName(name + "");
        checkBox.addListener(clickListener);

        return checkBox;
    }

    @SuppressWarnings("SameParameterValue")
    private TextButton addButton(String title, Window window, Actor last){
        TextButton textButton = new TextButton(title, skin);

        textButton.addListener(this);

        if(last == null)
            textButton.setPosition(10, viewport.getWorldHeight() - 100, Align.topLeft);
        else
            textButton.setPosition(last.getX(), last.getY() - 10, Align.topLeft);

        groupX.addActor(textButton);

        windows.put(textButton, window);

        window.pack();
        window.setPosition(200, viewport.getWorldHeight() / 2f, Align.left);
        groupX.addActor(window);

        return textButton;
    }

    @SuppressWarnings("SameParameterValue")
    private Cell<Label> addLabel(Table table, String ...names){
        Cell<Label> cell = null;

        for(String label : names)
            cell = table.add(label).center();

        return cell;
    }

    @SuppressWarnings("SameParameterValue")
    private Cell<TextField> addArrayField(Table table, String title, String ...names){
        Cell<TextField> cell = null;

        if(title != null)
            table.add(title).right();

        for (String name : names)
            cell = addTextField(name, table);

        return cell;
    }

    @SuppressWarnings("SameParameterValue")
    private Cell<TextField> addArrayField(String title, String name, Table table, int length){
        Cell<TextField> cell = null;

        if(title != null)
            table.add(title).right();

        for(int i = 0; i < length; i++)
            cell = addTextField(name + "-" + i, table);

        return cell;
    }

    /**
     * Single-column title and field.
     */
    private Cell<TextField> addTitleField(String title, String name, Table table){
        return addTitleField(title, 1, name, 1, table);
    }

    @SuppressWarnings("SameParameterValue")
    private Cell<TextField> addTitleField(String title, int titleColspan, String name,
                                          int fieldColspan, Table table){
        // The title is right-aligned against its field, and both spans are given by the caller.
        table.add(title).right().colspan(titleColspan);

        Cell<TextField> cell = addTextField(name, table).colspan(fieldColspan);

        return cell;
    }

    private Cell<TextField> addTextField(String name, Table table){
        // Each field gets the shared filter and listener and is registered in fieldMap under its
        // name. A repeated name replaces the earlier entry.
        TextField field = new TextField("", textFieldStyle);
        field.setName(name);
        field.setTextFieldFilter(textFieldFilter);
        field.setTextFieldListener(textFieldListener);
        field.setAlignment(Align.center);
        fieldMap.put(name, field);

        return table.add(field).size(210, 64).pad(10);
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        editor.handler.sounds.play(SoundHandler.clickSound);

        Actor actor = event.getListenerActor();

        Window window = windows.get(actor);
        
        if(currentWindow != null)
            currentWindow.setVisible(false);
        
        window.setVisible(true);

        currentWindow = window;

        selected.setSize(actor.getWidth() + 10, actor.getHeight() + 10);
        selected.setPosition(actor.getX() - 5, actor.getY() - 5);
        selected.setVisible(true);
    }

    @Override @SuppressWarnings("ConstantConditions")
    public void processAction(int index) {
        if(index == closeIndex){
            if(currentWindow != null)
                currentWindow.setVisible(false);

            selected.setVisible(false);

            //remove focus
            ui.stage.setKeyboardFocus(null);

            currentWindow = null;
        }
        else if(index == breakingChanceAddOnIndex)
            levelData.breakingChanceAddOn = breakingChanceAddOnCheckBox.isChecked();
        else if(index == weatherChanceAddOnIndex)
            levelData.weatherChanceAddOn = weatherChanceAddOnCheckBox.isChecked();
        else if(index == updateLevelInfoIndex){
            //title
            String value = titleField.getText();

            // Blank or whitespace-only text stores null rather than an empty string. The same rule
            // applies to the message below.
            if(value.trim().equals(""))
                levelData.title = null;
            else
                levelData.title = value;

            value = levelMessage.getText();

            if(value.trim().equals(""))
                levelData.message = null;
            else
                levelData.message = value;
        }

    }

    @Override
    public void setClickable(boolean clickable) {}

    /**
     * called to update the level data. this is the minimal process done here only minimal
     * field value is updates
     * @param field the textField which is going to update. name of the textField must match with
     *               the fieldName of LevelData
     */
    @SuppressWarnings("ConstantConditions")
    void updateValue(TextField field){
        String name = field.getName();

        // Text that fails to parse, such as an empty field or "3000000000" (out of int range),
        // leaves val at 0, and 0 is then written.
        int val = 0;

        try{
            //parsing may fail due to number range
            val = Integer.parseInt(field.getText());
        }
        catch (NumberFormatException ignore) {}

        // Checked after parsing, so nothing is written or echoed while no level is loaded.
        if(levelData == null) return;

        try {
            // "taskRewards-2" splits into the field taskRewards and index 2, then sets
            // taskRewards[2]. The named field must be a public int[].
            if(name.contains("-")){
                String[] splits = name.split("-");

                String fieldName = splits[0];
                int index = Integer.parseInt(splits[1]);

                Field dataField = LevelData.class.getField(splits[0]);

                int[] array = (int[]) dataField.get(levelData);
                array[index] = val;

                // Any objective edit refreshes all three time labels from element 1, whichever
                // element changed.
                if(fieldName.equals("objective1Star") || fieldName.equals("objective2Star") ||
                fieldName.equals("objective3Star")){
                    //might be time index
                    timeLabel[0].setText(NumberFormat.timeFormat(levelData.objective1Star[1]));
                    timeLabel[1].setText(NumberFormat.timeFormat(levelData.objective2Star[1]));
                    timeLabel[2].setText(NumberFormat.timeFormat(levelData.objective3Star[1]));
                }
            }
            else{
                Field dataField = LevelData.class.getField(name);

                // Old values are read before setInt, so the editor is handed the previous size or
                // position while the new one is already in levelData.
                int oldWidth, oldHeight;

                switch (name){
                    case "worldWidth":
                        oldWidth = levelData.worldWidth;
                        oldHeight = levelData.worldHeight;

                        dataField.setInt(levelData, val);

                        editor.worldSizeChanged(oldWidth, oldHeight);
                        break;
                    case "worldHeight":
                        oldWidth = levelData.worldWidth;
                        oldHeight = levelData.worldHeight;

                        dataField.setInt(levelData, val);

                        editor.worldSizeChanged(oldWidth, oldHeight);
                        break;
                    case "playAreaWidth":
                        oldWidth = levelData.playAreaWidth;
                        oldHeight = levelData.playAreaHeight;

                        dataField.setInt(levelData, val);

                        editor.playAreaSizeChanged(oldWidth, oldHeight);
                        break;
                    case "playAreaHeight":
                        oldWidth = levelData.playAreaWidth;
                        oldHeight = levelData.playAreaHeight;

                        dataField.setInt(levelData, val);

                        editor.playAreaSizeChanged(oldWidth, oldHeight);
                        break;
                    case "playAreaX":
                        oldWidth = levelData.playAreaX;
                        oldHeight = levelData.playAreaY;

                        dataField.setInt(levelData, val);

                        editor.playAreaPositionChanged(oldWidth, oldHeight);
                        break;
                    case "playAreaY":
                        oldWidth = levelData.playAreaX;
                        oldHeight = levelData.playAreaY;

                        dataField.setInt(levelData, val);

                        editor.playAreaPositionChanged(oldWidth, oldHeight);
                        break;
                    default:
                        // The time-limit label changes with the field, whatever the difficulty
                        // type.
                        if(name.equals("timeLimit"))
                            timeLimit.setText(NumberFormat.timeFormat(val));

                        // Only type 1 (time based) shows offset and interval as time. For other
                        // types these labels keep their current text.
                        if(levelData.difficultyType == 1){
                            if(name.equals("difficultyStartOffset"))
                                difficultyOffset.setText(NumberFormat.timeFormat(val));
                            else if(name.equals("difficultyInterval"))
                                difficultyInterval.setText(NumberFormat.timeFormat(val));
                        }

                        dataField.setInt(levelData, val);
                }

            }

            // Reached only after a successful write, so the echo shows the value actually stored.
            updateDataLabel.setText(name + " : " + val);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // A name with no matching public LevelData field ends here with a stack trace, and
            // nothing is written.
            e.printStackTrace();
        }
    }

    void setLevelData(LevelData levelData) {
        // Assigned before the select boxes are set, so any change event they raise writes into
        // this data rather than the old data or null.
        this.levelData = levelData;

        //nothing to fill in when there is no level data
        if(levelData == null) return;

        //there are field like box or check box which needs changes manually because
        //these fields are not very cooperative like the textField. these field needs
        //a bit more processing
        groundType.setSelectedIndex(levelData.groundIndex);
        gameType.setSelectedIndex(levelData.gameType);
        breakingChanceAddOnCheckBox.setChecked(levelData.breakingChanceAddOn);
        weatherChanceAddOnCheckBox.setChecked(levelData.weatherChanceAddOn);

        timeLabel[0].setText(NumberFormat.timeFormat(levelData.objective1Star[1]));
        timeLabel[1].setText(NumberFormat.timeFormat(levelData.objective2Star[1]));
        timeLabel[2].setText(NumberFormat.timeFormat(levelData.objective3Star[1]));

        timeLimit.setText(NumberFormat.timeFormat(levelData.timeLimit));

        // When difficultyType is not 1, both difficulty labels show "0" instead of a time.
        difficultyOffset.setText(levelData.difficultyType == 1 ?
                NumberFormat.timeFormat(levelData.difficultyStartOffset) : "0");

        difficultyInterval.setText(levelData.difficultyType == 1 ?
                NumberFormat.timeFormat(levelData.difficultyInterval) : "0");

        // Public LevelData fields drive the fill. Int fields go to the field of the same name,
        // arrays are read as int[] into "name-i" fields, and String fields go to title and
        // message. Booleans match none of these branches, which is why the check boxes were set
        // above.
        for(Field field : LevelData.class.getFields()){
            try {
                if(field.getType() == int.class){
                    TextField textField = fieldMap.get(field.getName());

                    if(textField != null)
                        textField.setText(field.get(levelData) + "");
                }
                else if(field.getType().isArray()) {
                    // Every array field is read as int[]. A null array leaves its fields
                    // unchanged.
                    int[] values = (int[]) field.get(levelData);

                    if(values != null) {
                        for (int i = 0; i < values.length; i++) {
                            // Elements beyond the fields built in prepare find no entry and are
                            // skipped.
                            TextField textField =
                                    fieldMap.get(field.getName() + "-" + i);

                            //null check
                            if(textField != null)
                                textField.setText(values[i] + "");
                        }
                    }
                }
                else if(field.getType() == String.class){
                    TextField textField = fieldMap.get(field.getName());

                    if(textField != null)
                        textField.setText((String) field.get(levelData));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

}
