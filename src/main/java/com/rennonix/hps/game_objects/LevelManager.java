package com.rennonix.hps.game_objects;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import javax.microedition.khronos.opengles.GL10;

import com.rennonix.hps.ads.AdManager;
import com.rennonix.hps.analytics.AnalyticsTracker;
import com.rennonix.hps.graphics_system.GraphicsState;
import com.rennonix.hps.input.InputManager;
import com.rennonix.hps.menu.GameSettings;

/**
 * Singleton which holds lists containing all of the GameObjects currently in
 * use. It also controls the calling of gameObject update methods, the
 * construction and loading of levels. 
 */
public class LevelManager {
	
	/**
	 * Created lazily by getInstance(). resetInstance() nulls it, so the next call builds a manager
	 * with empty lists.
	 */
	private static volatile LevelManager instance;
	
	private TileMap layer2;
	private TileMap layer1;
	
	private boolean active;
	private boolean paused;

	private int levelNumber;

	private boolean readyForNext;
	
	private Player player;
	
	private ArrayList<AnimatedSprite> hazards = new ArrayList<AnimatedSprite>();
	
	//TODO: find way to unify maintaining proper updating/ layering order with
	//      maintaing separation of monster list from all other updatables 
	private ArrayList<Monster> monsters = new ArrayList<Monster>();
	
	//objects which have an update() method and need to be updated 
	//every frame while the level is active
	private ArrayList<Updatable> updatables = new ArrayList<Updatable>();
	
	//all objects which need to be rendered to the screen
	//in proper layering order (ie. lower index items first)
	private ArrayList<BaseSprite> drawables = new ArrayList<BaseSprite>();
	
	/** counts how many level attempts have been made */
	private int levelCounter;

	private LevelManager() {}
	
	/**
	 * Drops the singleton first, then resets the shared static state in other classes. clearAll()
	 * does not touch this manager's own lists.
	 */
	public static void resetInstance() {
		instance = null;
		clearAll();
	}

	/**
	 * The lock is taken only while no instance exists. The second null check stops two threads
	 * that both saw null from each building a manager.
	 */
	public static LevelManager getInstance() {
		if (instance == null) {
			synchronized (LevelManager.class) {
				if (instance == null) {
					instance = new LevelManager();
				}
			}
		}
		return instance;
	}
		
	/**
	 * adds an animatedSprite to the list of objects which will be drawn to the
	 * screen every tick. Insertion index is calcuated based on texture so that
	 * objects with the same texture are batch rendered together
	 * @param s the sprite to be added
	 */
	public void addSprite(BaseSprite s){
		// A sprite already in drawables is ignored, so it is never drawn twice in one frame.
		if (!drawables.contains(s)) {
			//make sure drawables has elements of the same texture
			//together for batch rendering purposes
			int insertionIndex = drawables.size();
			// The new sprite goes in front of the first sprite with the same texture id, which
			// keeps equal textures adjacent. With textures [A,B,B,C], adding a B gives
			// [A,B',B,B,C]. A texture not yet present goes to the end and draws on top.
			for (BaseSprite sprite: drawables) {
				if (sprite.getTextureId() == s.getTextureId()) {
					insertionIndex = drawables.indexOf(sprite);
					break;
				}
			}
			drawables.add(insertionIndex, s);
		}
	}
	
	/**
	 * clears all of the level data lists and resets all singleton
	 * instances which need to.
	 */
	public static void clearAll(){
		ScrollingWall.release();
		HintPoints.destroy();
		TileMap.resetIdCounter();
		InputManager.resetInput();
		SpriteCache.getInstance().recycleAll();
	}
	
	/**
	 * private part of startLevel(). sets the level number
	 * @param levelNumber the level to be loaded
	 */
	private void beginLevel(int levelNumber) {
		// Input is ignored while the level is inactive, until activate() is called once loading
		// has finished.
		this.active = false;
		this.levelNumber = levelNumber;
	}
	
	/**
	 * adds a hazard to the game, as well as to the updatables list.
	 * @param hazard the hazard to add
	 */
	private void addHazard(AnimatedSprite hazard) {
		addAnimated(hazard);
		if (!hazards.contains(hazard)) {
			hazards.add(hazard);
		}
	}
	
	/**
	 * adds a monster to the game, since updatables and monsters lists must be
	 * maintained separately.
	 * @param monster the monster to add
	 */
	private void addMonster(Monster monster) {
		addAnimated(monster);
		if (!monsters.contains(monster)) {
			monsters.add(monster);
		}
	}
	
	/**
	 * clears all of the level data lists and removes the player.
	 */
	private void clearLists() {
		try {
			monsters.clear();
			hazards.clear();
			updatables.clear();
			drawables.clear();
			player = null;
			HintPoints.destroy();
		} catch (NullPointerException e) {
			GraphicsState.getActivity().reportError(e);
		}
	}
	
	/**
	 * method for passing processed input from the input manager.
	 * directly applies user input to the player character 
	 */
	private synchronized void processPlayerInput() {
		// While active, player must be non-null. The active check runs first, so a null player is
		// never read while the level is inactive.
		if (active && player.isAlive()) {
			player.processInput();
		}
	}
	
	/**
	 * adds a flask to the list of level objects at the specified location
	 * @param x x location
	 * @param y y location
	 */
	public void addFlask(float x, float y) {
		updatables.add(new Flask(x,y));
		// The flask goes into updatables and is inserted one place before the current last
		// drawable, so whatever is drawn last stays on top.
		drawables.add(drawables.size()-1, (BaseSprite) updatables.get(updatables.size() -1));
	}
	
	/**
	 * start a level loading
	 * @param level level number
	 */
	public void startLevel(int level) {
		beginLevel(level);
		LoadingScreen.getInstance().showLevel(level);
	}
	
	/**
	 * adds an animated creature to the list of updatables and to the list
	 * of drawables as well.
	 * @param creature the creature to add
	 */
	public void addAnimated(AnimatedSprite creature) {
		if (!updatables.contains(creature)) {
			updatables.add(creature);
		}
		addSprite(creature);
	}
	
	/**
	 * remove an updatable from the gameObjects lists
	 * @param obj the object to remove
	 */
	public void removeUpdatable(Updatable obj) {
		updatables.remove(obj);
		drawables.remove(obj);
	}

	/** 
	 * remove a monster from the game
	 * @param monster the monster to remove
	 */
	public void removeMonster(Monster monster) {
		// Reads the monster's index before removing it, because the index is lost afterwards.
		// indexOf gives -1 for a monster not in the list. The index follows the order of the
		// addMonster calls in buildLevel.
		HintPoints.getInstance().onHintEvent(
					levelNumber,monsters.indexOf(monster));
		removeUpdatable(monster);
		monsters.remove(monster);
	}
	
	/**
	 * render all objects in the drawables list, in order
	 * @param gl OpenGL drawing context
	 */
	public void drawAll(GL10 gl) {
		try {
			// If the list changes during iteration, the rest of this frame's sprites and the hint
			// overlay are skipped. The next frame draws normally.
			for (BaseSprite s: drawables) {
				s.draw(gl);
			}
			HintPoints.getInstance().draw(gl);
		} catch (ConcurrentModificationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * activates the level without reloading it
	 * which allows monsters to move and the player
	 * to control the hero by touch input
	 */
	public void activate() {
		this.active = true;
		// Restarts the attempt count that resetLevel() increments and onLevelFinished() reports.
		levelCounter = 0;
	}

	/**
	 * check if the level is active and accepting player input or updating
	 * @return active
	 */
	public boolean isActive() {
		return active;
	}
	
	/**
	 * get the list of updatables.
	 * @return ArrayList containing objects with an update() method
	 */
	public ArrayList<Updatable> getUpdatables() {
		return updatables;
	}
	
	/**
	 * process player input, update all updatables, then
	 * update the camera's location.
	 */
	public void update() {
		HintPoints.getInstance().update();
		
		// Hint points, camera, input release and the coin wallet still tick while paused or while
		// an ad is showing. Only player input and object updates stop.
		if (!paused && !AdManager.getInstance().isAdsActive()) {
			processPlayerInput();
			//update all Updatables
			for (int i =0; i < updatables.size(); i++) {
				// An indexed loop re-reads size() on each pass. Objects appended during an
				// update() therefore run in the same tick, without the
				// ConcurrentModificationException a for-each loop would raise.
				updatables.get(i).update();
			}
		}
		Camera.update();
		// Releases input after this tick's processing, so a tap or swipe is handled in at most one
		// tick.
		InputManager.getInstance().advanceStates();
		CoinWallet.getInstance().onTick();
	}
	
	/**
	 * returns an ArrayList of all of the monsters in the game
	 * @return the monsters ArrayList
	 */
	public ArrayList<Monster> getMonsters() {
		return monsters;
	}
	
	/**
	 * restarts the game from the first level
	 */
	public void restartFirstLevel() {		
		beginLevel(1);
		LoadingScreen.getInstance().startLoading();
	}
	
	/**
	 * load a level from an assets/levels/level{levelNumber}.dat file.
	 */
	public void loadLevelFile() {
		// If the read fails, both layers stay null rather than keeping the previous level's maps.
		layer2 = null;
		layer1 = null;
		try {
			// levelNumber must already be set, by beginLevel(), because it picks the file.
			DataInputStream dataIn = new DataInputStream(
					HPSGame.getInstance().getAssets().open(
							"levels/level" + levelNumber +".dat"));
			
			//read in basic level variables from level file.
			int mapWidth = dataIn.readInt();
			// The file is a sequence of big-endian 4-byte ints: width, height, tile width, tile
			// height, then a count followed by that many tile values, twice. A count of 3 means 12
			// bytes of tile data follow it.
			int mapHeight = dataIn.readInt();
			
			// Tile sizes are stored as ints and widened to float.
			float tileWidth = dataIn.readInt();
			float tileHeight = dataIn.readInt();
			
			//read in the first layer data
			int length = dataIn.readInt();
			
			int[] layer1array = new int[length];
			for (int i = 0; i < layer1array.length; i++) {
				layer1array[i] = dataIn.readInt();
			}
			
			//read in the second layer data
			
			length = dataIn.readInt();
			
			int[] layer2array = new int[length];
			for (int i = 0; i < layer2array.length; i++) {
				layer2array[i] = dataIn.readInt();
			}
			
			//create the layers using read data
			layer2 = new TileMap(SpriteCache.getInstance().getUnderBlockTexture(),
					mapWidth,mapHeight,tileWidth,tileHeight,layer2array);
			
			layer1 = new TileMap(SpriteCache.getInstance().getUnderBlockTexture(),
					mapWidth,mapHeight,tileWidth,tileHeight,layer1array);
			
			dataIn.close();
		} catch (IOException e) {
			GraphicsState.getActivity().reportError(e);
		}

	}
	
	/**
	 * loads the level. this includes assets management, and object creation
	 * TODO: move level maps to their own classes?
	 */
	public void buildLevel() {
				
		// Everything from the previous attempt is discarded, including the player, before
		// rebuilding.
		clearLists();
		
		//sky background layer
		drawables.add(SpriteCache.getInstance().getSkyBackgroundSprite());
		
		//add the underblock layers to be drawn to the level
		drawables.add(layer1);
		// Insertion order is draw order: sky, then layer1, then layer2. Sprites added later by
		// texture grouping go after these, unless they share one of their textures.
		drawables.add(layer2);
		
		// Only levels 1 to 10 are built here. Any other number gets just the background, the tile
		// layers and the wall, and player stays null.
		switch (levelNumber) {
		case 1: {
			//default player location
			player = new Player(84,617);
			
			// Every level case calls ScrollingWall.create() before adding objects, and the
			// wall is read back after the switch.
			ScrollingWall.create();
			
			//level 1 flask
			addAnimated(new Flask(320,458));
			
			//level 1 monsters
			addMonster(new Hunter(349,635,320,464));
			// The order of the addMonster calls fixes each monster's index in monsters, which
			// removeMonster passes to HintPoints.
			addMonster(new Hunter(129,459,48,224));
			addMonster(new Hunter(400,443,256,464));
			
			addHazard(new Patroller(487,447,50));
				
			// The player joins updatables after every monster, so each tick it updates after them.
			addAnimated(player);
			
			//escape portal
			addAnimated(new LevelTransition(58,431));
		}
		break;
		case 2: {
			player = new Player(-1,616);
			ScrollingWall.create();
			//level 2 flask
			addAnimated(new Flask(365,266));
			
			//level 2 hazards
			addAnimated(new LavaHazard(231,642,11));
			
			//level 2 monsters
			addMonster(new Beast(201,229,160,384));
			addMonster(new Hunter(377,459,288,416));
			addMonster(new Hunter(541,283,496,656));
			addMonster(new Hunter(625,283,496,656));
			addHazard(new Patroller(106,270));
			addHazard(new Patroller(443,276));
			
			//level 2 player
			addAnimated(player);
			
			//level 2 escape portal
			addAnimated(new LevelTransition(830,623));
		}
		break;
		case 3: {
			player = new Player(98,633);
			ScrollingWall.create();
			//level 3 flask
			addAnimated(new Flask(1067,681));
			
			addAnimated(new LavaHazard(1184,648, 17));
			
			//level 3 monsters
			addMonster(new Beast(596,613,496,720));
			addMonster(new Hunter(686,635,496,720));
			addMonster(new Beast(1017,645,1008,1184));
			addMonster(new Hunter(285,475,64,320));
			addMonster(new Hunter(460,331,416,640));
			addMonster(new Hunter(602,331,416,640));
			addMonster(new Hunter(74,475,64,320));
			addHazard(new Patroller(360,346));
			addHazard(new Patroller(888,538));
						
			//level 3 player
			addAnimated(player);
			
			//level 3 escape portal
			addAnimated(new LevelTransition(1087,639));
		}
		break;
		case 4: {
			player = new Player(72,617);
			ScrollingWall.create();
			//level 4 flask
			addAnimated(new Flask(679,665));
			addAnimated(new Flask(89,426));
			
			//level 4 hazards
			addAnimated(new LavaHazard(199,618,15));
			addAnimated(new LavaHazard(263,584,16));
			addAnimated(new LavaHazard(325,596,17));
			addAnimated(new LavaHazard(980,550,16));
			
			//level 4 monsters
			addMonster(new Beast(254,389,0,368));
			addMonster(new Beast(674,629,608,784));
			addMonster(new Hunter(1007,379,992,1168));
			addMonster(new Hunter(1121,379,992,1168));
			addMonster(new Hunter(1123,587,1008,1168));
			addMonster(new Hunter(15,411,0,368));
			addMonster(new Hunter(496,315,448,608));
			addMonster(new Hunter(848,555,848,976));
			addHazard(new Patroller(1186,392));
			addHazard(new Patroller(392,315));
			addHazard(new Patroller(569,482));
			addHazard(new Patroller(792,578));
						
			//level 4 player
			addAnimated(player);
			
			//level 4 escape portal
			addAnimated(new LevelTransition(1074,559));
		}
		break;
		case 5: {
			player = new Player(91,601);
			ScrollingWall.create();
			//level 5 equipment
			addAnimated(new EquipmentPickup(432, 341,2));
			
			//level 5 flask
			addAnimated(new Flask(1022,729));
			
			//level 5 hazards
			addAnimated(new LavaHazard(1194,719,15));
			addAnimated(new LavaHazard(247,598,15));
			addAnimated(new LavaHazard(310,584,17));
			addAnimated(new LavaHazard(374,594,16));
			addAnimated(new LavaHazard(654,684,15));
			
			//level 5 monsters
			addMonster(new Beast(453,437,288,544));
			addMonster(new Hunter(325,459,288,544));
			addMonster(new Beast(1058,693,976,1184));
			addMonster(new Beast(631,357,624,896));
			addMonster(new Chameleon(813,656,672,912,1));
			addMonster(new Hunter(130,619,64,240));
			addMonster(new Hunter(677,683,672,912));
			addMonster(new Hunter(727,379,624,896));
			addMonster(new Hunter(834,379,624,896));
			addMonster(new Hunter(976,715,976,1184));
			addHazard(new Patroller(561,311));
			addHazard(new Patroller(930,408));
			
			//level 5 player
			addAnimated(player);

			//level 5 escape portal
			addAnimated(new LevelTransition(1142,687));
		}
		break;
		case 6: {
			player = new Player(108,312);
			ScrollingWall.create();
			//level 6 hazards
			addAnimated(new LavaHazard(1015,605,15));
			addAnimated(new LavaHazard(294,639,17));
			addAnimated(new LavaHazard(370,615,15));
			addAnimated(new LavaHazard(649,574,16));
			
			addAnimated(new EquipmentPickup(166,502,2));
			//level 6 monsters
			addMonster(new Beast(1309,629,1280,1488));
			addMonster(new Beast(224,309,80,256));
			addMonster(new Chameleon(1180,640,1040,1232,1));
			addMonster(new Chameleon(546,624,448,640,1));
			addMonster(new Chameleon(854,480,736,944,0));
			addMonster(new Chameleon(94,608,48,288,0));
			addMonster(new Hunter(1094,667,1040,1232));
			addMonster(new Hunter(1443,651,1280,1488));
			addMonster(new Hunter(185,635,48,288));
			addMonster(new Hunter(487,651,448,640));
			addMonster(new Hunter(762,507,736,944));
			addHazard(new Patroller(320,354));
			addHazard(new Patroller(393,483));
			addHazard(new Patroller(674,530));
			addHazard(new Patroller(978,516));
			
			//level 6 player
			addAnimated(player);
			
			//level 6 escape portal
			addAnimated(new LevelTransition(1392, 623));
		}
		break;
		case 7: {
			player = new Player(175, 680);
			ScrollingWall.create();
			//level 7 hazards
			addAnimated(new LavaHazard(391,697,15));
			addAnimated(new LavaHazard(623,675,16));
			
			addAnimated(new EquipmentPickup(209,561,2));
			//level 7 monsters
			addMonster(new Chameleon(53,672,48,320,1));
			addMonster(new Chameleon(282,672,48,320,0));
			addMonster(new Beast(1117,549,1040,1216));
			addMonster(new Beast(488,533,464,656));
			addMonster(new Chameleon(1017,704,992,1264,1));
			addMonster(new Chameleon(1156,704,992,1264,1));
			addMonster(new Chameleon(559,528,464,656,1));
			addMonster(new Hunter(447,715,416,608));
			addMonster(new Hunter(532,715,416,608));
			addHazard(new Patroller(350,530));
			addHazard(new Patroller(720,424));
			addHazard(new Patroller(869,582));
			addHazard(new Patroller(930,432));
						
			//level 7 player
			addAnimated(player);
			
			//level 7 escape portal
			addAnimated(new LevelTransition(1206,703));
		}
		break;
		case 8: {
			player = new Player(13, 408);
			ScrollingWall.create();
			//level 8 hazards
			addAnimated(new LavaHazard(1522,619,15));
			addAnimated(new LavaHazard(351,687,15));
			addAnimated(new LavaHazard(790,572,16));
			addAnimated(new LavaHazard(994,596,15));
			
			addAnimated(new EquipmentPickup(657,550,2));
			//level 8 monsters
			addMonster(new Beast(1375,565,1312,1472));
			addMonster(new Beast(417,677,384,512));
			addMonster(new Chameleon(1124,560,1072,1200,0));
			addMonster(new Chameleon(1279,704,1216,1376,0));
			addMonster(new Chameleon(669,640,576,784,1));
			addMonster(new Hunter(1115,459,1072,1200));
			addMonster(new Hunter(1335,731,1216,1376));
			addMonster(new Hunter(605,667,576,784));
			addMonster(new Hunter(733,667,576,784));
			addHazard(new Patroller(1019,456));
			addHazard(new Patroller(1542,576));
			addHazard(new Patroller(314,593));
			addHazard(new Patroller(816,498));
						
			//level 8 player
			addAnimated(player);
			
			//level 8 escape portal
			addAnimated(new LevelTransition(1229,703));
		}
		break;
		case 9: {
			player = new Player(168, 569);
			ScrollingWall.create();
			//level 9 hazards
			addAnimated(new LavaHazard(1317, 597,16));
			addAnimated(new LavaHazard(372, 634,15));
			addAnimated(new LavaHazard(81, 685,16));
			
			addAnimated(new EquipmentPickup(776,583,2));
			//level 9 monsters
			addMonster(new Beast(1019,549,976,1184));
			addMonster(new Beast(567,677,512,688));
			addMonster(new Chameleon(1121,544,976,1184,1));
			addMonster(new Chameleon(1483,608,1456,1600,0));
			addMonster(new Chameleon(40,560,0,192,1));
			addMonster(new Chameleon(790,656,736,880,0));
			addMonster(new Hunter(111,587,0,192));
			addMonster(new Hunter(1558,635,1456,1600));
			addMonster(new Hunter(5,587,0,192));
			addMonster(new Hunter(639,699,512,688));
			addHazard(new Patroller(-54,580));
			addHazard(new Patroller(230,581));
			addHazard(new Patroller(918,545));
						
			//level 9 player
			addAnimated(player);
			
			//level 9 escape portal
			addAnimated(new LevelTransition(1555,607));
		}
		break;
		case 10: {
			player = new Player(-184,724);
			ScrollingWall.create();
			//level 10 hazards
			addAnimated(new LavaHazard(-140,633, 15));
			addAnimated(new LavaHazard(-64,573, 16));
			addAnimated(new LavaHazard(299,524, 15));
			addAnimated(new LavaHazard(7,543, 17));
			addAnimated(new LavaHazard(717,637, 15));
			addAnimated(new LavaHazard(775,617, 17));
			
			addAnimated(new EquipmentPickup(493,663));
			//level 10 monsters
			addMonster(new Beast(1091,405,1008,1184));
			addMonster(new Beast(184,533,32,224));
			addMonster(new Beast(355,229,320,640));
			addMonster(new Chameleon(1067,576,864,1184,0));
			addMonster(new Chameleon(477,416,384,640,0));
			addMonster(new Chameleon(593,608,384,640,1));
			addMonster(new Chameleon(595,224,320,640,1));
			addMonster(new Chameleon(992,240,880,1072,0));
			addMonster(new Hunter(125,555,32,224));
			addMonster(new Hunter(442,635,384,640));
			addMonster(new Hunter(487,251,320,640));
			addMonster(new Hunter(51,555,32,224));
			addMonster(new Hunter(901,267,880,1072));
			addMonster(new Hunter(946,603,864,1184));
			addHazard(new Patroller(-103,623));
			addHazard(new Patroller(-183,681));
			addHazard(new Patroller(-27,573));
			addHazard(new Patroller(258,564));
			addHazard(new Patroller(333,465));
			addHazard(new Patroller(675,257));
			addHazard(new Patroller(739,244));
			addHazard(new Patroller(804,248));
						
			//level 10 player
			addAnimated(player);
			
			//level 10 escape portal
			addAnimated(new LevelTransition(1130,575));
		}
		break;
		default: {	
		}
		}
		
		//add the wall to be drawn and updated
		drawables.add(ScrollingWall.getInstance());
		updatables.add(ScrollingWall.getInstance());
		
		HintPoints.getInstance().loadTriggers(levelNumber);
	}
	
	/**
	 * returns a list of the hazards in the game
	 * @return the hazards
	 */
	public ArrayList<AnimatedSprite> getHazards() {
		return hazards;
	}
	
	/**
	 * get a reference to the current reference to the Player
	 * @return the Player instance being used in the level
	 */
	public Player getPlayer() {
		return player;
	}
	
	/**
	 * returns the undeblock layer
	 * @return TileMap underblock layer
	 */
	public TileMap getLayer2() {
		return layer2;
	}
	
	/**
	 * returns the current level number
	 * @return the current level number
	 */
	public int getLevelNumber() {
		return levelNumber;
	}
	
	/**
	 * gets the value of the ready for transition variable
	 * @return boolean ready for transition
	 */
	public boolean isReadyForNext() {
		return readyForNext;
	}
	
	/**
	 * indicate that the level is finished and the
	 * next level is ready to load
	 */
	public void onLevelFinished() {
		readyForNext = true;
		
		AnalyticsTracker.getInstance().logLevelCompleted(getLevelNumber(),
							CoinWallet.getInstance().getCoins(),levelCounter);
	}
	
	/**
	 * starts generation of the next level
	 */
	public void goToNextLevel() {
		// onLevelFinished() must be called first. The flag is cleared at once, so each finish
		// allows exactly one advance.
		if (!readyForNext) {
			throw new RuntimeException("not readyForNextLevelCreation");
		}
		readyForNext = false;
		
		// Level 10 is the last one. Finishing it ends the game and leaves levelNumber unchanged.
		if (levelNumber == 10) {
			HintPoints.getInstance().showEnding();
		} else {
			levelNumber = levelNumber + 1;
			// The unlocked level only ever rises. Replaying an earlier level never lowers it.
			if (levelNumber > GameSettings.getInstance().getLastLevel()) {
				GameSettings.getInstance().setLastLevel(levelNumber);
			}
			startLevel(levelNumber);
			AdManager.getInstance().resetRetry();
		}
	}
	
	/**
	 * resets the level to its default state, re-building the level
	 * then clearing any pending coin transactions.
	 */
	public void resetLevel() {
		AdManager.getInstance().checkRetry();
		
		HintPoints.destroy();		
		LevelManager.getInstance().buildLevel();
		CoinWallet.getInstance().clearPending();
		
		// Counts retries since activate(). On every fifth retry (5, 10, ...) the buy dialog is
		// offered, but only when the next level exists and is not yet unlocked.
		levelCounter++;
		if (levelCounter % 5 == 0 ) {
			if (levelNumber + 1 > GameSettings.getInstance().getLastLevel() && levelNumber + 1 <= 10) {
				CoinWallet.getInstance().showBuyLevelDialog(
								GraphicsState.getActivity(),levelNumber +1);
			}
		}
	}
	
	/**
	 * stop all updates from occurring
	 */
	public void pauseUpdates() {
		this.paused = true;
	}
	
	/**
	 * allow updates to occur
	 */
	public void resumeUpdates() {
		this.paused = false;
	}
	
	/**
	 * resets the level if the level transition is active.
	 */
	public void checkLevelReady() {
		// A retry happens only while the level transition reports itself active. Otherwise this
		// call does nothing.
		if (LevelTransition.find().isActive()) {
			resetLevel();
		}
	}
	
}
