/*
 * Lazily builds the game's textures, sprites, frame sequences, bitmap-font glyphs and localized
 * text objects, and hands out one shared copy of each through a lazily created singleton. Each
 * getter checks its field, builds the object on the first call from an asset image, a string
 * resource or a generated bitmap, and returns that same object on later calls. Some getters call
 * others and so depend on them: the top background reads the ornament width, the health-bar fill
 * reads the bar sprite, and the spear icon reads both the fill and a glyph. The canvas and paint
 * fields are scratch state shared by the methods that draw generated bitmaps. Only getInstance
 * takes a lock, and recycleAll discards the singleton so that the next getInstance starts again
 * with every field empty.
 */
package com.rennonix.hps.game_objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import com.rennonix.hps.R;
import com.rennonix.hps.graphics_system.BitmapCache;
import com.rennonix.hps.graphics_system.BitmapTexture;
import com.rennonix.hps.graphics_system.FrameSequence;
import com.rennonix.hps.graphics_system.GlTexture;
import com.rennonix.hps.graphics_system.GraphicsState;

/**
 * Extends BitmapCache, from which it inherits createBitmap for the generated bars and strips, and
 * recycleAll, which it overrides to also drop the singleton.
 */
public class SpriteCache extends BitmapCache {

	// singleton instance
	private static SpriteCache instance;

	// lazily created content
	private GlTexture heroTexture;
	private BaseSprite charrSprite;
	private BaseSprite heroSpearAttackSprite;
	/**
	 * Raw map from boxed Character keys to BaseSprite values, so getGlyph casts what it gets back;
	 * it stays null until getGlyphMap first runs.
	 */
	private HashMap glyphMap;
	/**
	 * Every glyph and the cursor take this texture when they are constructed, so it must be loaded
	 * before any of them are built.
	 */
	private GlTexture fontTexture;
	/**
	 * Package-private rather than private, unlike most of the other cached fields.
	 */
	GlTexture underBlockTexture;
	private GlTexture beastTexture;
	private GlTexture teleportTexture;
	private GlTexture flaskTexture;
	private TextBox hintIntro;
	private TextBox hintEnding;

	private TextLine continueKey;
	/**
	 * Scratch paint for drawing generated bitmaps; getHbarFillSprite sets it back to null after
	 * use, and getPaint recreates it on demand.
	 */
	private Paint paint;
	private TimedMessage gameOverText;

	private GlTexture guiButtonsTexture;
	private BaseSprite hbarFillSprite;
	private BaseSprite hbarSprite;
	private BaseSprite loaderSprite;
	private BaseSprite menuButton1;
	private BaseSprite menuButton2;
	private BaseSprite menuButton3;
	private BaseSprite menuButton4;
	private BaseSprite menuButton5;
	private BaseSprite menuButton6;
	private BaseSprite menuButton7;
	private BaseSprite menuButton8;
	private BaseSprite menuButton9;
	private BaseSprite ornamentTopSprite;
	private BaseSprite ornamentSprite;
	private BaseSprite topSprite;
	private BaseSprite topBackground;
	private BaseSprite middleBackground;
	private TimedMessage killAllMonstersText;
	private TimedMessage levelCompleteText;
	private TimedMessage hiddenAttackCoins10Text;
	private TimedMessage hiddenAttackCoins20Text;
	/**
	 * Hint arrays hold TextBox objects built by createHintLine, and findHintById searches them by
	 * string-resource id.
	 */
	private TextBox[] heroBlockHints;
	private TextBox[] heroJumpHints;
	private BaseSprite coinSprite;
	private BaseSprite coinAddSprite;
	private GlTexture chameleonSwordTexture;
	private GlTexture chameleonMagicTexture;

	private TextBox[] beastHints;
	private TextBox[] hideAttackHints;
	private TimedMessage hintLabel;
	private TextBox[] spearHints;
	private TextBox escapeHint;
	private BaseSprite cursorSprite;
	private BaseSprite spearIconSprite;
	private BaseSprite doubleSwordIconSprite;
	private GlTexture transitionTexture;
	private BaseSprite transitionLeft;
	private BaseSprite transitionRight;
	private FrameSequence heroAnimation;
	private FrameSequence smallIconAnimation;
	/**
	 * Index i holds the sprite loaded from the file numbered i + 1, so index 0 is s1.png and index
	 * 11 is s12.png.
	 */
	private BaseSprite[] monsterSprites;
	private GlTexture detectionTexture;
	private FrameSequence spearAttackAnimation;
	private BaseSprite spearItemSprite;
	private FrameSequence teleportAnimation;
	private FrameSequence chargeAnimation;
	/**
	 * Starts null, so the first getSkyBackgroundSprite call decides whether the image must be
	 * stretched.
	 */
	private BaseSprite skyBackgroundSprite = null;
	private TimedMessage greenPortalInfo;
	private GlTexture lavaTexture;
	private FrameSequence waterAnimation;
	private GlTexture lavaBackgroundTexture;
	private BaseSprite introBackgroundSprite;
	private GlTexture introBackgroundTexture;
	private FrameSequence heroAttackAnimation;
	private FrameSequence magicAnimation;
	private FrameSequence chameleonMagicAnimation;
	private FrameSequence chameleonAnimation;
	private FrameSequence lavaAnimation;
	private FrameSequence beastAnimation;
	private FrameSequence hitAnimation;
	private FrameSequence charrAnimation;
	private BaseSprite cbSprite;
	private BaseSprite fireSprite;
	private BaseSprite hintPointSprite;
	private BaseSprite hintBackgroundSprite;
	private BaseSprite spaceGlyph;

	// Background pictures
	private BaseSprite lavaStripSprite = null;
	/**
	 * Asset file names read by getSkyBackgroundSprite and getLavaBackgroundTexture.
	 */
	private String skyBackgroundName = "sky_background.jpg";
	private String lavaBackgroundName = "lava_background.jpg";
	/**
	 * Scratch canvas, live only while a generated bitmap is being drawn; both drawing getters set
	 * it back to null when they finish.
	 */
	private Canvas canvas;
	
	/**
	 * Creates the paint on the first call or after getHbarFillSprite has cleared it, so code that
	 * uses the paint field must call this first.
	 */
	private Paint getPaint() {
		if (paint == null) {
			paint = new Paint();
		}
		return paint;
	}

	/**
	 * Builds every glyph from regions of fontTexture, so the texture must already be set; getGlyph
	 * ensures this by calling getFontTexture first. Each char key is autoboxed to Character, which
	 * matches the boxed lowercased char that getGlyph looks up.
	 */
	private HashMap getGlyphMap() {
		if (glyphMap == null) {
			glyphMap = new HashMap();
			// English
			glyphMap.put(('q'), new BaseSprite(fontTexture, 0f, 0f, 8f, 10f));
			glyphMap.put(('w'), new BaseSprite(fontTexture, 8f, 0f, 10f, 10f));
			glyphMap.put(('e'), new BaseSprite(fontTexture, 18f, 0f, 8f, 10f));
			glyphMap.put(('r'), new BaseSprite(fontTexture, 26f, 0f, 8f, 10f));
			glyphMap.put(('t'), new BaseSprite(fontTexture, 34f, 0f, 8f, 10f));
			glyphMap.put(('y'), new BaseSprite(fontTexture, 42f, 0f, 8f, 10f));
			glyphMap.put(('u'), new BaseSprite(fontTexture, 50f, 0f, 8f, 10f));
			glyphMap.put(('i'), new BaseSprite(fontTexture, 58f, 0f, 4f, 10f));
			glyphMap.put(('o'), new BaseSprite(fontTexture, 62f, 0f, 8f, 10f));
			glyphMap.put(('p'), new BaseSprite(fontTexture, 70f, 0f, 8f, 10f));
			glyphMap.put(('a'), new BaseSprite(fontTexture, 78f, 0f, 8f, 10f));
			glyphMap.put(('s'), new BaseSprite(fontTexture, 86f, 0f, 8f, 10f));
			glyphMap.put(('d'), new BaseSprite(fontTexture, 94f, 0f, 8f, 10f));
			glyphMap.put(('f'), new BaseSprite(fontTexture, 102f, 0f, 8f, 10f));
			glyphMap.put(('g'), new BaseSprite(fontTexture, 110f, 0f, 8f, 10f));
			glyphMap.put(('h'), new BaseSprite(fontTexture, 118f, 0f, 8f, 10f));
			glyphMap.put(('j'), new BaseSprite(fontTexture, 126f, 0f, 6f, 10f));
			glyphMap.put(('k'), new BaseSprite(fontTexture, 132f, 0f, 8f, 10f));
			glyphMap.put(('l'), new BaseSprite(fontTexture, 140f, 0f, 8f, 10f));
			glyphMap.put(('z'), new BaseSprite(fontTexture, 148f, 0f, 8f, 10f));
			glyphMap.put(('x'), new BaseSprite(fontTexture, 156f, 0f, 8f, 10f));
			glyphMap.put(('c'), new BaseSprite(fontTexture, 164f, 0f, 8f, 10f));
			glyphMap.put(('v'), new BaseSprite(fontTexture, 172f, 0f, 8f, 10f));
			glyphMap.put(('b'), new BaseSprite(fontTexture, 180f, 0f, 8f, 10f));
			glyphMap.put(('n'), new BaseSprite(fontTexture, 188f, 0f, 8f, 10f));
			glyphMap.put(('m'), new BaseSprite(fontTexture, 196f, 0f, 10f, 10f));
			// Digits and symbols sit on the row at y 24 with height 12. Keys written as numeric
			// char casts box to the same Character type as char literals, so both forms are found
			// by the same lookup.
			glyphMap.put(((','))  , new BaseSprite(fontTexture, 0f,  24f, 2f, 12f));
			glyphMap.put(((char)46)  , new BaseSprite(fontTexture, 4f,  24f, 2f, 12f));
			glyphMap.put(((')'))  , new BaseSprite(fontTexture, 6f,  24f, 4f, 12f));
			glyphMap.put(('1')  , new BaseSprite(fontTexture, 10f,  24f, 4f, 12f));
			glyphMap.put(('2')  , new BaseSprite(fontTexture, 14.6f,  24f, 8f, 12f));
			glyphMap.put(('3')  , new BaseSprite(fontTexture, 22.6f,  24f, 8f, 12f));
			glyphMap.put(('4')  , new BaseSprite(fontTexture, 30.6f,  24f, 8f, 12f));
			glyphMap.put(('5')  , new BaseSprite(fontTexture, 39f,  24f, 8f, 12f));
			glyphMap.put(('6')  , new BaseSprite(fontTexture, 47.3f,  24f, 8f, 12f));
			glyphMap.put(('7')  , new BaseSprite(fontTexture, 56f,  24f, 7.3f, 12f));
			glyphMap.put(('8')  , new BaseSprite(fontTexture, 63.3f,  24f, 8f, 12f));
			glyphMap.put(('9')  , new BaseSprite(fontTexture, 71.3f,  24f, 8f, 12f));
			glyphMap.put(('0')  , new BaseSprite(fontTexture, 80f,  24f, 8.6f, 12f));
			glyphMap.put(('-')  , new BaseSprite(fontTexture, 90f,  24f, 6f, 12f));
			glyphMap.put(('*')  , new BaseSprite(fontTexture, 100f,  24f, 8f, 12f));
			glyphMap.put(('#')  , new BaseSprite(fontTexture, 108f,  24f, 8f, 12f));
			glyphMap.put(('<')  , new BaseSprite(fontTexture, 116f,  24f, 6f, 12f));
			glyphMap.put(('>')  , new BaseSprite(fontTexture, 122f,  24f, 8f, 12f));
			glyphMap.put(((char)91)  , new BaseSprite(fontTexture, 130f,  24f, 4f, 12f));
			glyphMap.put(((char)93)  , new BaseSprite(fontTexture, 134f,  24f, 6f, 12f));
			glyphMap.put(((char)40)  , new BaseSprite(fontTexture, 140f,  24f, 3f, 12f));
			glyphMap.put(((char)41)  , new BaseSprite(fontTexture, 144.6f,  24f, 3f, 12f));
			glyphMap.put((('\''))  , new BaseSprite(fontTexture, 150f,  24f, 2f, 12f));
			glyphMap.put(((char)33)  , new BaseSprite(fontTexture, 152f,  24f, 2f, 12f));
			glyphMap.put(((char)94)  , new BaseSprite(fontTexture, 154f,  24f, 10f, 12f));
			glyphMap.put(((char)126)  , new BaseSprite(fontTexture, 164f,  24f, 10f, 12f));
			glyphMap.put(((char)64)  , new BaseSprite(fontTexture, 184f,  24f, 12f, 12f));
			glyphMap.put(((char)43)  , new BaseSprite(fontTexture, 196f,  24f, 9f, 12f));
			
			// Russian
			glyphMap.put(((char)1081)  , new BaseSprite(fontTexture, 0f,  10f, 8f, 12f));
			glyphMap.put(((char)1094)  , new BaseSprite(fontTexture, 8f,  12f, 8f, 12f));
			glyphMap.put(((char)1091)  , new BaseSprite(fontTexture, 16f,  12f, 8f, 12f));
			glyphMap.put(((char)1082)  , new BaseSprite(fontTexture, 24f,  12f, 6f, 12f));
			glyphMap.put(((char)1077)  , new BaseSprite(fontTexture, 32f,  12f, 8f, 12f));
			glyphMap.put(((char)1085)  , new BaseSprite(fontTexture, 40f,  12f, 6f, 12f));
			glyphMap.put(((char)1075)  , new BaseSprite(fontTexture, 48f,  12f, 6f, 12f));
			glyphMap.put(((char)1096)  , new BaseSprite(fontTexture, 54f,  12f, 12f, 12f));
			glyphMap.put(((char)1097)  , new BaseSprite(fontTexture, 66f,  12f, 10f, 12f));
			glyphMap.put(((char)1079)  , new BaseSprite(fontTexture, 78f,  12f, 6f, 12f));
			glyphMap.put(((char)1093)  , new BaseSprite(fontTexture, 84f,  12f, 8f, 12f));
			glyphMap.put(((char)1098)  , new BaseSprite(fontTexture, 92f,  12f, 10f, 12f));
			glyphMap.put(((char)1092)  , new BaseSprite(fontTexture, 102f,  12f, 10f, 12f));
			glyphMap.put(((char)1099)  , new BaseSprite(fontTexture, 112f,  12f, 10f, 12f));
			glyphMap.put(((char)1074)  , new BaseSprite(fontTexture, 122f,  12f, 8f, 12f));
			glyphMap.put(((char)1072)  , new BaseSprite(fontTexture, 130f,  12f, 8f, 12f));
			glyphMap.put(((char)1087)  , new BaseSprite(fontTexture, 138f,  12f, 8f, 12f));
			glyphMap.put(((char)1088)  , new BaseSprite(fontTexture, 146f,  12f, 8f, 12f));
			glyphMap.put(((char)1086)  , new BaseSprite(fontTexture, 154f,  12f, 8f, 12f));
			glyphMap.put(((char)1083)  , new BaseSprite(fontTexture, 162f,  12f, 8f, 12f));
			glyphMap.put(((char)1076)  , new BaseSprite(fontTexture, 170f,  12f, 8f, 12f));
			glyphMap.put(((char)1078)  , new BaseSprite(fontTexture, 178f,  12f, 14f, 12f));
			glyphMap.put(((char)1101)  , new BaseSprite(fontTexture, 192f,  12f, 6f, 12f));
			glyphMap.put(((char)1103)  , new BaseSprite(fontTexture, 200f,  12f, 6f, 12f));
			glyphMap.put(((char)1095)  , new BaseSprite(fontTexture, 208f,  12f, 6f, 12f));
			glyphMap.put(((char)1089)  , new BaseSprite(fontTexture, 216f,  12f, 6f, 12f));
			glyphMap.put(((char)1084)  , new BaseSprite(fontTexture, 224f,  12f, 10f, 12f));
			glyphMap.put(((char)1080)  , new BaseSprite(fontTexture, 234f,  12f, 8f, 12f));
			glyphMap.put(((char)1090)  , new BaseSprite(fontTexture, 242f,  12f, 8f, 12f));
			glyphMap.put(((char)1100)  , new BaseSprite(fontTexture, 250f,  12f, 8f, 12f));
			glyphMap.put(((char)1073)  , new BaseSprite(fontTexture, 258f,  12f, 8f, 12f));
			glyphMap.put(((char)1102)  , new BaseSprite(fontTexture, 266f,  12f, 10f, 12f));

			// Kept in its own field rather than in the map, so getGlyph never returns it and the
			// loop below never reaches it.
			spaceGlyph = new BaseSprite(fontTexture, 312f, 0f, 10.6f, 10.6f);

			// Marks every mapped glyph non-solid; the null check skips any entry whose value is
			// null.
			for (Object value: glyphMap.values()) {
				BaseSprite bs = (BaseSprite) value;

				if (bs != null) {
					bs.setSolid(false);
				}
			}
		}
		return glyphMap;
	}

	/**
	 * Loaded only on the first call; getIntroBackgroundSprite wraps the texture in a full-screen
	 * sprite.
	 */
	private GlTexture getIntroBackground() {
		if (introBackgroundTexture == null) {
			introBackgroundTexture = GlTexture.createLoadedFromFile("intro_background.png");
		}

		return introBackgroundTexture;
	}

	/**
	 * Double-checked creation: the outer test skips the lock once an instance exists, and the
	 * inner test stops a second thread that was waiting on the lock from building another one.
	 * After recycleAll has set instance to null, the next call builds a fresh cache with every
	 * field empty.
	 */
	public static SpriteCache getInstance() {

		if (instance == null) {
			synchronized (SpriteCache.class) {
				if (instance == null) {
					instance = new SpriteCache();
				}
			}
		}

		return instance;

	}
	
	/**
	 * Cuts the region from x 751 to 852 and y 0 to 101 out of the shared button sheet; the 751
	 * edge is where getMenuButton7's region ends.
	 */
	public BaseSprite getMenuButton8() {
	    if (menuButton8 == null) {
	        menuButton8 =  new BaseSprite(getGuiButtonsTexture()).fitTo(751, 0, 852, 101, 1.5f).mark();
	    }
	    return menuButton8;
	}
	   public BaseSprite getMenuButton9() {
	        if (menuButton9 == null) {
	            menuButton9 =  new BaseSprite(getGuiButtonsTexture()).fitTo(852f, 0f, 950f, 117f, 1.5f).mark();
	        }
	        return menuButton9;
	    }

	/**
	 * One texture shared by all menu-button sprites, so each of them loads the sheet just once.
	 */
	public GlTexture getGuiButtonsTexture() {
	    if (guiButtonsTexture == null) {
	        guiButtonsTexture = GlTexture.createLoadedFromFile("gui_buttons.png");
	    }
	    return guiButtonsTexture;
	}

	/**
	 * Reads the fontTexture field directly rather than calling getFontTexture, so the font texture
	 * must already exist when this first runs, for example through an earlier getGlyph call.
	 */
	public BaseSprite getCursorSprite() {
		if (cursorSprite == null) {
			cursorSprite = new BaseSprite(fontTexture,  174f, 24f, 10f, 16f);
			cursorSprite.setSolid(false);
		}

		return cursorSprite;
	}

	/**
	 * Uses nearest-neighbour filtering and then fixes the texture size at 128 by 144.
	 */
	public GlTexture getUnderBlockTexture() {
		if(underBlockTexture == null) {
			underBlockTexture = GlTexture.createFromFileWithFilter("under_block.png", GL10.GL_NEAREST);
			underBlockTexture.setSize(128f, 144f);
		}
		return underBlockTexture;		
	}

	public TextBox getHintEnding() {
		if (hintEnding == null) {
			hintEnding = createTextBox(R.string.hint_ending);
		}
		return hintEnding;
	}

	public TextBox getHintIntro() {
		if (hintIntro == null) {
			hintIntro = createTextBox(R.string.hint_intro);
		}
		return hintIntro;
	}

	/**
	 * Resolves the string through the current activity once; later calls return that same line
	 * even if the activity's strings change.
	 */
	public TextLine getContinueKey() {
		if (continueKey == null) {
			continueKey = createLocalizedText(R.string.continue_key);
		}
		return continueKey;
	}

	public TimedMessage getHintLabel() {
		if (hintLabel == null) {
			// The message text is fixed at the first call and reused from then on.
			hintLabel = new TimedMessage(GraphicsState.getActivity().getString(R.string.get_hint)); //$NON-NLS-1$
		}
		return hintLabel;
	}

	/**
	 * When the game-over message finishes, its listener asks LevelManager to check whether the
	 * level is ready.
	 */
	public TimedMessage getGameOverText() {
		if (gameOverText == null) {
			gameOverText = new TimedMessage(GraphicsState.getActivity().getString(R.string.game_over), 10, 20); //$NON-NLS-1$
			gameOverText.setListener(new OnFinishedListener() {
				@Override
				public void onFinished() {
					LevelManager.getInstance().checkLevelReady();
				}
			});
		}
		return gameOverText;
	}

	public TimedMessage getKillAllMonstersText() {
		if (killAllMonstersText == null) {
			killAllMonstersText = new TimedMessage(GraphicsState.getActivity().getString(R.string.kill_all_monsters)); //$NON-NLS-1$
		}
	    return killAllMonstersText;
	}

	/**
	 * Builds text of the form "<hidden_attack> +<cost> <coins>", with the cost from
	 * CoinWallet.getPersonageCost for personage 1. The first part comes from the activity's
	 * strings and the coins word from HPSGame, and the result is fixed once built.
	 */
	public TimedMessage getHiddenAttackCoins10Text() {
		if (hiddenAttackCoins10Text == null) {
			hiddenAttackCoins10Text = new TimedMessage(
					GraphicsState.getActivity().getString(R.string.hidden_attack) + " +" + CoinWallet.getPersonageCost((byte) 1) + " " + HPSGame.getInstance().getString(R.string.coins),
					10,
					80
					); //$NON-NLS-1$
		}
		return hiddenAttackCoins10Text;
	}

	/**
	 * Same format as the 10-coin text, but with the cost for personage 2.
	 */
	public TimedMessage getHiddenAttackCoins20Text() {
		if (hiddenAttackCoins20Text == null) {
			hiddenAttackCoins20Text = new TimedMessage(
					GraphicsState.getActivity().getString(R.string.hidden_attack) + " +" + CoinWallet.getPersonageCost((byte) 2) + " " + HPSGame.getInstance().getString(R.string.coins),
					10,
					80
					); //$NON-NLS-1$
		}
		return hiddenAttackCoins20Text;
	}

	/**
	 * CoinWallet's singleton is registered as the listener, so it is notified when the
	 * level-complete message finishes.
	 */
	public TimedMessage getLevelCompleteText() {
		if (levelCompleteText == null) {
			levelCompleteText = new TimedMessage(
					GraphicsState.getActivity().getString(R.string.level_complete),
					10,
					43
			); //$NON-NLS-1$
			levelCompleteText.setListener(CoinWallet.getInstance());
		}
		return levelCompleteText;
	}

	/**
	 * Two-entry array; each TextBox is placed at the hint-line position given by createHintLine.
	 */
	public TextBox[] getHeroBlockHints() {
		if (heroBlockHints == null) {
			heroBlockHints = new TextBox[2];
			heroBlockHints[0] = createHintLine(R.string.hint_hero_block);
			heroBlockHints[1] = createHintLine(R.string.hint_hero_attack_charr);
		}
		return heroBlockHints;
	}

	public TextBox[] getHeroJumpHints() {
		if (heroJumpHints == null) {
			heroJumpHints = new TextBox[2];
			heroJumpHints[0] = createHintLine(R.string.hint_hero_jump);
			heroJumpHints[1] = createHintLine(R.string.hint_hero_jump_right);
		}
		return heroJumpHints;
	}

	public BaseSprite getCoinSprite() {
		if (coinSprite == null) {
			coinSprite = new BaseSprite(GlTexture.createLoadedFromFile("coin.png"));
			coinSprite.setSolid(false);
		}

		return coinSprite;
	}

	public BaseSprite getCoinAddSprite() {
		if (coinAddSprite == null) {
			coinAddSprite = new BaseSprite(GlTexture.createFromFile("coin_add.png"));
			coinAddSprite.setSolid(false);
		}

		return coinAddSprite;
	}

	/**
	 * Eleven slots. Every createHintLine call makes a new TextBox, so ids that also appear in
	 * hideAttackHints still get separate objects here. Slots 9 and 10 use the same id, so
	 * findHintById returns slot 9 for that id.
	 */
	public TextBox[] getBeastHints() {
		if (beastHints == null) {
			beastHints = new TextBox[11];
			beastHints[0] = createHintLine(R.string.hint_hero_attack_beast_jump_attack);
			beastHints[1] = createHintLine(R.string.hint_hero_attack_beast_jump_do_attack);
			beastHints[2] = createHintLine(R.string.hint_hero_attack_beast_jump_attack_somersault);
			beastHints[3] = createHintLine(R.string.hint_hero_attack_beast_from_distance);
			beastHints[4] = createHintLine(R.string.hint_hide_attack_slope);
			beastHints[5] = createHintLine(R.string.hint_hero_attack_beast_after_slope);
			beastHints[6] = createHintLine(R.string.hint_hero_attack_beast_slope);
			beastHints[7] = createHintLine(R.string.hint_hide_attack_after_slope1);
			beastHints[8] = createHintLine(R.string.hint_hero_attack_beast_somersault2);
			beastHints[9] = createHintLine(R.string.hint_hero_attack_beast_with_block);
			beastHints[10] = createHintLine(R.string.hint_hero_attack_beast_with_block);
		}
		return beastHints;
	}

	public TextBox[] getHideAttackHints() {
		if (hideAttackHints == null) {
			hideAttackHints = new TextBox[10];
			hideAttackHints[0] = createHintLine(R.string.hint_hide_attack_info);
			hideAttackHints[1] = createHintLine(R.string.hint_hide_attack_approach_to_monster);
			hideAttackHints[2] = createHintLine(R.string.hint_hide_attack_do_attack);
			hideAttackHints[3] = createHintLine(R.string.hint_hide_attack_slope);
			hideAttackHints[4] = createHintLine(R.string.hint_hide_attack_after_slope1);
			hideAttackHints[5] = createHintLine(R.string.hint_hide_attack_somersault);
			hideAttackHints[6] = createHintLine(R.string.hint_hide_attack_after_slope2);
			hideAttackHints[7] = createHintLine(R.string.hint_hide_attack_slope2);
			hideAttackHints[8] = createHintLine(R.string.hint_hero_attack_beast_somersault2);
			hideAttackHints[9] = createHintLine(R.string.hint_hide_attack_destroy_monster);
		}
		return hideAttackHints;
	}

	public TextBox[] getSpearHints() {
		if (spearHints == null) {
			spearHints = new TextBox[2];
			spearHints[0] = createHintLine(R.string.hint_hero_spear_equipment_info);
			spearHints[1] = createHintLine(R.string.hint_hero_spear_equipment_hide_attack);
		}
		return spearHints;
	}

	public TextBox getEscapeHint() {
		if (escapeHint == null) {
			escapeHint = createHintLine(R.string.hint_hero_escape);
		}
		return escapeHint;
	}

	/**
	 * The image is given a 2 by 90 size, then stretched to the full unit width of the camera.
	 */
	public BaseSprite getHintBackgroundSprite() {
		if (hintBackgroundSprite == null) {

			hintBackgroundSprite = new BaseSprite(GlTexture.createFromFile("hint_background.png"), 2f, 90f);
			hintBackgroundSprite.setWidth(Camera.getUnitWidth());
			hintBackgroundSprite.setSolid(false);

		}
		return hintBackgroundSprite;
	}

	/**
	 * Small fixed-size sprites: each constructor call passes a width and a height along with the
	 * loaded texture.
	 */
	public BaseSprite getHintPointSprite() {
		if (hintPointSprite == null) {
			hintPointSprite = new BaseSprite(GlTexture.createLoadedFromFile("hint_point.png"), 22f, 22f);
		}
		return hintPointSprite;
	}

	public BaseSprite getFireSprite() {
		if (fireSprite == null) {
			fireSprite = new BaseSprite(GlTexture.createLoadedFromFile("fire.png"), 54f, 39f);
		}
		return fireSprite;
	}

	public BaseSprite getCbSprite() {
		if (cbSprite == null) {
			cbSprite = new BaseSprite(GlTexture.createLoadedFromFile("cb.png"), 19f, 11f);
		}
		return cbSprite;
	}

	/**
	 * Calls getFontTexture before the glyph map is built so that the glyph sprites capture a
	 * loaded texture. Uppercase input is lowercased, so 'Q' returns the sprite for 'q' (x 0, width
	 * 8). Characters with no entry, including space, return null.
	 */
	public BaseSprite getGlyph(char c) {
		getFontTexture();
		return (BaseSprite) getGlyphMap().get(Character.toLowerCase(c));
	}

	/**
	 * Linear scan that returns the first hint whose getId equals id, or null when there is no
	 * match or the array is empty; a null array throws NullPointerException from the for-each
	 * loop.
	 */
	public TextBox findHintById(TextBox[] hints, int id) {
		for (TextBox hintLine: hints) {
			if (hintLine.getId() == id) {
				return hintLine;
			}
		}
		return null;
	}

	public GlTexture getFlaskTexture() {
		if (flaskTexture == null) {
			flaskTexture = GlTexture.createLoadedFromFile("flask.png");
		}
		return flaskTexture;
	}

	/**
	 * Five frames packed side by side at height 23.3; each x is roughly the previous x plus its
	 * width, for example 14.6 + 14.6 gives about 29.3 for the third.
	 */
	public FrameSequence getHitAnimation() {
		if (hitAnimation == null) {
			hitAnimation = new FrameSequence();
			hitAnimation.addFrame(new Rect2(0f, 0f, 14.6f, 23.3f));
			hitAnimation.addFrame(new Rect2(14.6f, 0f, 14.6f, 23.3f));
			hitAnimation.addFrame(new Rect2(29.3f, 0f, 12.6f, 23.3f));
			hitAnimation.addFrame(new Rect2(42f, 0f, 9.3f, 23.3f));
			hitAnimation.addFrame(new Rect2(51.3f, 0f, 6f, 23.3f));
		}
		return hitAnimation;
	}

	public GlTexture getTeleportTexture() {
		if (teleportTexture == null) {
			teleportTexture = GlTexture.createLoadedFromFile("teleportation_sprite.png");
		}
		return teleportTexture;
	}

	/**
	 * Frames grow wider as they go (46, 57.3, 68.6, 80.6, 80.6), each starting near the previous
	 * end, for example 46 + 57.3 = 103.3. The last frame is taller, at 92.6.
	 */
	public FrameSequence getTeleportAnimation() {
		if (teleportAnimation == null) {
			teleportAnimation = new FrameSequence();
			teleportAnimation.addFrame(new Rect2(0f, 0f, 46f, 75.3f));
			teleportAnimation.addFrame(new Rect2(46f, 0f, 57.3f, 75.3f));
			teleportAnimation.addFrame(new Rect2(103.3f, 0f, 68.6f, 75.3f));
			teleportAnimation.addFrame(new Rect2(172.0f, 0f, 80.6f, 75.3f));
			teleportAnimation.addFrame(new Rect2(252.6f, 0f, 80.6f, 92.6f));
		}
		return teleportAnimation;
	}

	/**
	 * Placed below the health-bar fill with a gap of 3 plus the height of the '1' glyph. Building
	 * it therefore also creates the health-bar sprites, the font texture and the glyph map.
	 */
	public BaseSprite getSpearIconSprite() {
		if (spearIconSprite == null) {
			spearIconSprite = new BaseSprite(GlTexture.createLoadedFromFile("spear_icon.png"), 63f, 4f);
			spearIconSprite.setSolid(false);

			spearIconSprite.centerBelow(getHbarFillSprite(), 3 + getGlyph('1').getHeight());
		}

		return spearIconSprite;
	}

	/**
	 * Placed below the health-bar fill with a fixed gap of 3, so it sits closer to the bar than
	 * the spear icon.
	 */
	public BaseSprite getDoubleSwordIconSprite() {
		if (doubleSwordIconSprite == null) {
			doubleSwordIconSprite = new BaseSprite(GlTexture.createLoadedFromFile("double_sword_icon.png"), 33f, 24f);
			doubleSwordIconSprite.setSolid(false);

			doubleSwordIconSprite.centerBelow(getHbarFillSprite(), 3f);
		}

		return doubleSwordIconSprite;
	}

	public BaseSprite getSpearItemSprite() {
		if (spearItemSprite == null) {
			spearItemSprite = new BaseSprite(GlTexture.createLoadedFromFile("spear_item.png"), 78f,5f);
		}
		return spearItemSprite;
	}

	public BaseSprite getHeroSpearAttackSprite() {
		if (heroSpearAttackSprite == null) {
			heroSpearAttackSprite = new BaseSprite(GlTexture.createLoadedFromFile("hero_spear_attack.png"), 79f,60f);
		}
		return heroSpearAttackSprite;
	}

	/**
	 * Every frame starts from the same 79 by 60 source region. The per-index calls below go up to
	 * index 7, so they depend on the seven copies plus the first frame giving eight frames. Each
	 * index then gets its own bounds and center x, which shift the collision box and anchor point
	 * as the thrust plays.
	 */
	public FrameSequence getSpearAttackAnimation() {
		if (spearAttackAnimation == null) {
			spearAttackAnimation = new FrameSequence();
			spearAttackAnimation.addFrame(new Rect2(0f, 0f, 79f, 60f));
			spearAttackAnimation.addSameFrames(7);

			spearAttackAnimation.setBounds(0, 35f, 0f, 22f, 60f);
			spearAttackAnimation.setCenter(0, 50f, -1f);

			spearAttackAnimation.setBounds(1, 35f, 0f, 28.5f, 60f);
			spearAttackAnimation.setCenter(1, 54.5f, -1f);

			spearAttackAnimation.setBounds(2, 36f, 0f, 30f, 60f);
			spearAttackAnimation.setCenter(2, 54.5f, -1f);

			spearAttackAnimation.setBounds(3, 34.5f, 0f, 26f, 60f);
			spearAttackAnimation.setCenter(3, 48f, -1f);

			spearAttackAnimation.setBounds(4, 30f, 0f, 26f, 60f);
			spearAttackAnimation.setCenter(4, 40f, -1f);

			spearAttackAnimation.setBounds(5, 17f, 0f, 27f, 60f);
			spearAttackAnimation.setCenter(5, 32f, -1f);

			spearAttackAnimation.setBounds(6, 15f, 0f, 24.5f, 60f);
			spearAttackAnimation.setCenter(6, 26f, -1f);

			spearAttackAnimation.setBounds(7, 17f, 0f, 20f, 60f);
			spearAttackAnimation.setCenter(7, 22f, -1f);
		}
		return spearAttackAnimation;
	}

	/**
	 * Twelve sprites, each loaded from its own file with its own width and height, built together
	 * on the first call.
	 */
	public BaseSprite[] getMonsterSprites() {
		if (monsterSprites == null) {
			monsterSprites = new BaseSprite[12];
			monsterSprites[0]  = new BaseSprite(GlTexture.createLoadedFromFile("s1.png"), 31f, 50f);
			monsterSprites[1]  = new BaseSprite(GlTexture.createLoadedFromFile("s2.png"), 37f, 47f);
			monsterSprites[2]  = new BaseSprite(GlTexture.createLoadedFromFile("s3.png"), 47f, 38f);
			monsterSprites[3]  = new BaseSprite(GlTexture.createLoadedFromFile("s4.png"), 41f, 38f);
			monsterSprites[4]  = new BaseSprite(GlTexture.createLoadedFromFile("s5.png"), 37f, 36f);
			monsterSprites[5]  = new BaseSprite(GlTexture.createLoadedFromFile("s6.png"), 38f, 36f);
			monsterSprites[6]  = new BaseSprite(GlTexture.createLoadedFromFile("s7.png"), 32f, 45f);
			monsterSprites[7]  = new BaseSprite(GlTexture.createLoadedFromFile("s8.png"), 43f, 35f);
			monsterSprites[8]  = new BaseSprite(GlTexture.createLoadedFromFile("s9.png"), 41f, 33f);
			monsterSprites[9]  = new BaseSprite(GlTexture.createLoadedFromFile("s10.png"), 42f, 39f);
			monsterSprites[10] = new BaseSprite(GlTexture.createLoadedFromFile("s11.png"), 34f, 46f);
			monsterSprites[11] = new BaseSprite(GlTexture.createLoadedFromFile("s12.png"), 24f, 52f);
		}
		return monsterSprites;
	}

	public GlTexture getDetectionTexture() {
		if (detectionTexture == null) {
			detectionTexture = GlTexture.createLoadedFromFile("detection_sprite.png");
		}
		return detectionTexture;
	}

	/**
	 * Three narrowing frames, each starting where the previous one ends: 0 + 10.6 = 10.6, then
	 * 10.6 + 8 = 18.6.
	 */
	public FrameSequence getSmallIconAnimation() {
		if (smallIconAnimation == null) {
			smallIconAnimation = new FrameSequence();
			smallIconAnimation.addFrame(new Rect2(0.0f, 0f, 10.6f, 9.3f));
			smallIconAnimation.addFrame(new Rect2(10.6f, 0f, 8f, 9.3f));
			smallIconAnimation.addFrame(new Rect2(18.6f, 0f, 5.3f, 9.3f));
		}
		return smallIconAnimation;
	}

	/**
	 * The first three frames keep the default center. The last two are wider than the base 23 to
	 * 25, so each gets an explicit center x through setLastCenter right after it is added.
	 */
	public FrameSequence getHeroAnimation() {
		if (heroAnimation == null) {
			heroAnimation = new FrameSequence();
			heroAnimation.addFrame(new Rect2(0.0f, 0f, 25f, 60.5f));
			heroAnimation.addFrame(new Rect2(25f, 0f, 23f, 60.5f));
			heroAnimation.addFrame(new Rect2(48.5f, 0f, 23f, 69f));

			heroAnimation.addFrame(new Rect2(72f, 0f, 38.5f, 60.5f));
			heroAnimation.setLastCenter(13f, -1f);

			heroAnimation.addFrame(new Rect2(110.5f, 0f, 29f, 60.5f));
			heroAnimation.setLastCenter(12.5f, -1f);
		}
		return heroAnimation;
	}

	public GlTexture getTransitionTexture() {
		if (transitionTexture == null) {
			transitionTexture = GlTexture.createLoadedFromFile("transition_level.png");
		}
		return transitionTexture;
	}

	/**
	 * The right and left halves are both 42 wide and cut from the same transition texture, at x 42
	 * and x 0.
	 */
	public BaseSprite getTransitionRight() {
		if (transitionRight == null) {
			transitionRight = new BaseSprite(getTransitionTexture(),42f,0f,42f, 64.6f);
		}
		return transitionRight;
	}

	public BaseSprite getTransitionLeft() {
		if (transitionLeft == null) {
			transitionLeft = new BaseSprite(getTransitionTexture(),0f,0f,42f, 64.6f);
		}
		return transitionLeft;
	}

	public GlTexture getBeastTexture() {
		if (beastTexture == null) {
			beastTexture = GlTexture.createLoadedFromFile("beast.png");
		}
		return beastTexture;
	}

	/**
	 * Centered horizontally and offset 40 units from vertical center: on a 480 by 320 unit screen
	 * with a 100 by 40 loader, the position is 190 and 180.
	 */
	public BaseSprite getLoaderSprite() {
		if (loaderSprite == null) {
			loaderSprite = new BaseSprite(GlTexture.createFromFile("loader.png"));

			loaderSprite.setSolid(false);

			loaderSprite.setPosition(
					Camera.getUnitWidth()  / 2f - loaderSprite.getWidth() / 2f,
					Camera.getUnitHeight() / 2f - loaderSprite.getHeight() / 2f + 40
			);
		}
		return loaderSprite;
	}

	/**
	 * Stretched to the full unit width, and y is set to the unit height minus the sprite height so
	 * that its bottom edge meets the unit height.
	 */
	public BaseSprite getMiddleBackground() {
		if (middleBackground == null) {
			middleBackground = new BaseSprite(GlTexture.createFromFile("middle_bgr.png"));

			middleBackground.setWidth(Camera.getUnitWidth());
			middleBackground.setPosition(
					0f,
					Camera.getUnitHeight() - middleBackground.getHeight()
					);
			middleBackground.setSolid(false);
		}
		return middleBackground;
	}

	/**
	 * Fills the span between the two top ornaments: with a 480-unit screen and 40-unit ornaments,
	 * the width is 480 - 80 = 400 at x 40. Calling getOrnamentTopSprite here builds the ornament
	 * first if needed.
	 */
	public BaseSprite getTopBackground() {
		if (topBackground == null) {
			topBackground = new BaseSprite(GlTexture.createFromFile("top_bgr.png"));

			topBackground.setWidth( Camera.getUnitWidth() - 2f * getOrnamentTopSprite().getWidth() );
			topBackground.setPosition(
					getOrnamentTopSprite().getWidth(),
					0f
					);
			topBackground.setSolid(false);
		}
		return topBackground;
	}

	/**
	 * Centered horizontally at y 0 using its natural width.
	 */
	public BaseSprite getTopSprite() {
		if (topSprite == null) {
			topSprite = new BaseSprite(GlTexture.createFromFile("top.png"));

			topSprite.setPosition(
					Camera.getUnitWidth() / 2f - topSprite.getWidth() / 2f,
					0f
					);
			topSprite.setSolid(false);
		}
		return topSprite;
	}

	public BaseSprite getOrnamentSprite() {
		if (ornamentSprite == null) {
			
			GlTexture ornamentTexture = GlTexture.createFromFile("ornament_element.png");
			ornamentSprite = new BaseSprite(ornamentTexture);
			ornamentSprite.setSolid(false);
		}
		return ornamentSprite;
	}

	public BaseSprite getOrnamentTopSprite() {
		if (ornamentTopSprite == null) {
			ornamentTopSprite = new BaseSprite(GlTexture.createFromFile("ornament_element_top.png"));
			ornamentTopSprite.setSolid(false);
		}
		return ornamentTopSprite;
	}

	/**
	 * Each frame is added at scale 1.5 and given the same last point (9, 7). Frame heights grow
	 * from 40 to 60.
	 */
	public FrameSequence getWaterAnimation() {
		if (waterAnimation == null) {
			waterAnimation = new FrameSequence();
			waterAnimation.addScaledFrame(new Rect2(0f, 0, 33f, 40f), 1.5f).setLastPoint(9, 7);
			waterAnimation.addScaledFrame(new Rect2(33f, 0, 33f, 50f),  1.5f).setLastPoint(9, 7);
			waterAnimation.addScaledFrame(new Rect2(66f, 0, 33f, 60f), 1.5f).setLastPoint(9, 7);
		}
		return waterAnimation;
	}

	public GlTexture getLavaTexture() {
		if (lavaTexture == null) {
			lavaTexture = GlTexture.createLoadedFromFile("lava.png");
		}
		return lavaTexture;
	}

	/**
	 * Both factories start text at x 7. Hint lines take their y from HintPoints.shownY, while
	 * plain text boxes use y 7.
	 */
	private TextBox createTextBox(int id) {
		return new TextBox(id, 7, 7);
	}

	private TextBox createHintLine(int id) {
		return new TextBox(id, 7, HintPoints.shownY);
	}

	/**
	 * Stretches the sky only when the display is larger in either dimension, and then stretches
	 * both. A 480 by 320 display with a 400 by 320 image becomes 480 by 320, while a smaller
	 * display keeps the image's own size. Unit sizes are truncated to int before the comparison.
	 */
	public BaseSprite getSkyBackgroundSprite() {
		if (skyBackgroundSprite == null) {
			skyBackgroundSprite = new BaseSprite(GlTexture.createLoadedFromFile(skyBackgroundName));

			int displayWidth = (int) Camera.getUnitWidth();
			int displayHeight = (int) Camera.getUnitHeight();

			if ((displayWidth > skyBackgroundSprite.getWidth()) ||
					(displayHeight > skyBackgroundSprite.getHeight())) {
				skyBackgroundSprite.setStretchedWidth(displayWidth);
				skyBackgroundSprite.setStretchedHeight(displayHeight);
			}

			skyBackgroundSprite.setSolid(false);
		}
		return skyBackgroundSprite;
	}

	/**
	 * Uses nearest-neighbour filtering, like the under-block texture.
	 */
	public GlTexture getLavaBackgroundTexture() {
		if(lavaBackgroundTexture == null) {
			
			lavaBackgroundTexture = GlTexture.createFromFileWithFilter(lavaBackgroundName, GL10.GL_NEAREST);
		}
		return lavaBackgroundTexture;		
	}

	/**
	 * One 76 by 96 region copied by addSameFrames(2), so every lava frame shows the same picture.
	 */
	public FrameSequence getLavaAnimation() {
		if(lavaAnimation == null) {
			lavaAnimation = new FrameSequence();
			
			lavaAnimation.addFrame(new Rect2(0, 0, 76f, 96f));
			lavaAnimation.addSameFrames(2);
		}
		return lavaAnimation;
	}

	/**
	 * Private, so getInstance is the only way to obtain a cache.
	 */
	private SpriteCache() {
		super();
	}

	/**
	 * Sized to the full camera unit width and height, whatever the image's own size.
	 */
	public BaseSprite getIntroBackgroundSprite() {
		if(introBackgroundSprite == null) {
			
			introBackgroundSprite = new BaseSprite(getIntroBackground());
			introBackgroundSprite.setSolid(false);
			introBackgroundSprite.setSize(Camera.getUnitWidth(), Camera.getUnitHeight());
		}
		return introBackgroundSprite;
	}

	public BaseSprite getCharrSprite() {
		if (charrSprite == null) {
			charrSprite = new BaseSprite(GlTexture.createLoadedFromFile("charr.png"), 30f,38f);
		}
		return charrSprite;
	}

	/**
	 * Three frames on the y-20 row, each 65 tall, each with its own center x through
	 * setLastCenter.
	 */
	public FrameSequence getChameleonMagicAnimation() {
		if (chameleonMagicAnimation == null) {
			chameleonMagicAnimation = new FrameSequence();
			
			chameleonMagicAnimation.addFrame(new Rect2(93f, 20f, 56f, 65f));
			chameleonMagicAnimation.setLastCenter(31.3f, -1f);
			
			chameleonMagicAnimation.addFrame(new Rect2(149.3f, 20f, 42.6f, 65f));
			chameleonMagicAnimation.setLastCenter(23.3f, -1f);
			
			chameleonMagicAnimation.addFrame(new Rect2(192f, 20f, 35.3f, 65f));
			chameleonMagicAnimation.setLastCenter(15.3f, -1f);
		}
		return chameleonMagicAnimation;
	}

	/**
	 * Two 32-wide frames on different rows of the texture; each gets point 0 at (0, 7) through
	 * setPoint with its own index.
	 */
	public FrameSequence getMagicAnimation() {
		if (magicAnimation == null) {
			magicAnimation = new FrameSequence();
			magicAnimation.addFrame(new Rect2(64f, 32f, 32f, 16f));			
			magicAnimation.setPoint(0, 0, 7);
			
			magicAnimation.addFrame(new Rect2(64f, 96f, 32f, 22f));
			magicAnimation.setPoint(1, 0, 7);
		}
		return magicAnimation;
	}

	/**
	 * Each chained setLastCenter applies to the frame that was just added. Only the first frame
	 * also narrows its bounds, to x 4 with width 20. The ninth frame comes from the second row at
	 * y 57.
	 */
	public FrameSequence getHeroAttackAnimation() {
		if (heroAttackAnimation == null) {
			heroAttackAnimation = new FrameSequence();
			heroAttackAnimation.addFrame(new Rect2(0, 0, 24, 57 )).setLastCenter(12, -1).setLastBounds(4, 0, 20, 57);
			heroAttackAnimation.addFrame(new Rect2(32, 0, 24, 57 )).setLastCenter(11, -1);
			heroAttackAnimation.addFrame(new Rect2(64, 0, 23, 57 )).setLastCenter(10, -1);

			heroAttackAnimation.addFrame(new Rect2(87, 0, 21, 57 )).setLastCenter(12, -1);

			heroAttackAnimation.addFrame(new Rect2(112, 0, 23, 57 )).setLastCenter(10, -1);
			heroAttackAnimation.addFrame(new Rect2(135, 0, 27, 57 )).setLastCenter(13, -1);
			heroAttackAnimation.addFrame(new Rect2(162, 0, 24, 57 )).setLastCenter(12, -1);
			
			heroAttackAnimation.addFrame(new Rect2(211, 0, 25, 57 )).setLastCenter(12, -1);
			heroAttackAnimation.addFrame(new Rect2(226.6f, 57f, 23.3f, 57f )).setLastCenter(11, -1);
			heroAttackAnimation.addFrame(new Rect2(187f, 0, 22, 57 )).setLastCenter(8, -1);
		}
		return heroAttackAnimation;
	}

	/**
	 * Unlike the other messages, this one is built from the resource id itself rather than from a
	 * resolved string.
	 */
	public TimedMessage getGreenPortalInfo() {
		if (greenPortalInfo == null) {
			greenPortalInfo = new TimedMessage(R.string.green_portal_info);
		}
		return greenPortalInfo;
	}

	/**
	 * Each frame is added with its own point data. After the second and fourth frames,
	 * setLastBounds trims the bounds to 22.5 wide, so the 32-wide and 41-wide frames collide like
	 * the narrow ones.
	 */
	public FrameSequence getChargeAnimation() {
		if (chargeAnimation == null) {
			chargeAnimation = new FrameSequence();

			chargeAnimation.addFrameWithPoint(new Rect2(0f,     57f, 22.5f, 57f), 10f, 28.5f, 0, 8 );
			chargeAnimation.addFrameWithPoint(new Rect2(22.5f,  57f, 32f, 57f), 10f, 28.5f, 0, 8);
			chargeAnimation.setLastBounds(0f, 0f, 22.5f, 57f);

			chargeAnimation.addFrameWithPoint(new Rect2(56.5f,  57f, 18.5f, 57f), 8f, 28.5f, 0, 8 );
			chargeAnimation.addFrameWithPoint(new Rect2(75f,    57f, 41f, 57f), 12.5f, 28.5f, 0, 8);
			chargeAnimation.setLastBounds(0f, 0f, 22.5f, 57f);
		}
		return chargeAnimation;
	}

	/**
	 * The region runs from x 0 to 116 and y 0 to 101 at scale 1.5; 116 is also where
	 * getMenuButton2's region begins.
	 */
	public BaseSprite getMenuButton1() {
		if (menuButton1 == null) {
			menuButton1 =  new BaseSprite(getGuiButtonsTexture()).fitTo(0, 0, 116, 101, 1.5f).mark();
		}
		return menuButton1;
	}

	public BaseSprite getMenuButton2() {
		if (menuButton2 == null) {
			menuButton2 =  new BaseSprite(getGuiButtonsTexture()).fitTo(116, 0, 232, 101, 1.5f).mark();
		}
		return menuButton2;
	}

	public BaseSprite getMenuButton3() {
		if (menuButton3 == null) {
			menuButton3 =  new BaseSprite(getGuiButtonsTexture()).fitTo(232, 0, 331, 117, 1.5f).mark();
		}
		return menuButton3;
	}

	public BaseSprite getMenuButton4() {
		if (menuButton4 == null) {
			menuButton4 =  new BaseSprite(getGuiButtonsTexture()).fitTo(331, 0, 431, 117, 1.5f).mark();
		}
		return menuButton4;
	}

	public BaseSprite getMenuButton5() {
		if (menuButton5 == null) {
			menuButton5 =  new BaseSprite(getGuiButtonsTexture()).fitTo(431, 0, 532, 101, 1.5f).mark();
		}
		return menuButton5;
	}

	public BaseSprite getMenuButton6() {
		if (menuButton6 == null) {
			menuButton6 =  new BaseSprite(getGuiButtonsTexture()).fitTo(534, 0, 633, 101, 1.5f).mark();
		}
		return menuButton6;
	}

	public BaseSprite getMenuButton7() {
		if (menuButton7 == null) {
			menuButton7 =  new BaseSprite(getGuiButtonsTexture()).fitTo(633, 0, 751, 101, 1.5f).mark();
		}
		return menuButton7;
	}

	/**
	 * The two first frames are followed by one copy and then a fourth frame. The loop then sets
	 * point 1 to (-1) on every frame, copies included, because it counts frames through
	 * getFrames().size().
	 */
	public FrameSequence getBeastAnimation() {
		if (beastAnimation == null) {
			beastAnimation = new FrameSequence();

			beastAnimation.addFrame(new Rect2(116.5f, 57, 24, 57)).setLastCenter(12.6f, -1);
			beastAnimation.addFrame(new Rect2(140.6f, 57, 28, 57)).setLastCenter(11.3f, -1);
			beastAnimation.addSameFrames(1);
			beastAnimation.addFrame(new Rect2(196.6f, 57, 30, 57)).setLastCenter(14f, -1);

			for (int i = 0; i < beastAnimation.getFrames().size(); i++) {
				beastAnimation.setPoint(i, 1, -1);
			}
		}
		return beastAnimation;
	}

	/**
	 * Each frame is 78 tall, starting at y 114.5, while its bounds start at 21 with a height of
	 * 57, so the bounds cover only the lower part: 21 + 57 = 78. addSameFrames(3) adds copies
	 * after the seven distinct frames.
	 */
	public FrameSequence getCharrAnimation() {
		if (charrAnimation == null) {
			charrAnimation = new FrameSequence();
			charrAnimation.addFrameWithBounds(new Rect2(  0f, 114.5f, 24f, 78f),  new Rect2(0f, 21f, 24f, 57f));
			charrAnimation.addFrameWithBounds(new Rect2( 24f, 114.5f, 36f, 78f),  new Rect2(0f, 21f, 36f, 57f));
			charrAnimation.addFrameWithBounds(new Rect2( 60f, 114.5f, 27f, 78f),  new Rect2(0f, 21f, 27f, 57f));
			charrAnimation.addFrameWithBounds(new Rect2( 87f, 114.5f, 24f, 78f),  new Rect2(0f, 21f, 24f, 57f));
			charrAnimation.addFrameWithBounds(new Rect2(111f, 114.5f, 22f, 78f),  new Rect2(0f, 21f, 22f, 57f));
			charrAnimation.addFrameWithBounds(new Rect2(134f, 114.5f, 28f, 78f),  new Rect2(0f, 21f, 28f, 57f));
			charrAnimation.addFrameWithBounds(new Rect2(162f, 114.5f, 24f, 78f),  new Rect2(0f, 21f, 24f, 57f));
			charrAnimation.addSameFrames(3);
		}
		return charrAnimation;
	}

	public GlTexture getHeroTexture() {
		if (heroTexture == null) {
			heroTexture = GlTexture.createLoadedFromFile("hero.png");
		}
		return heroTexture;
	}

	/**
	 * The health bar is placed at (10, 10); getHbarFillSprite aligns its border to this position.
	 */
	public BaseSprite getHbarSprite() {
		if (hbarSprite == null) {
			hbarSprite = new BaseSprite(GlTexture.createLoadedFromFile("hbar.png"), 76f,8f);
			hbarSprite.setSolid(false);
			hbarSprite.setPosition(10f, 10f);
		}
		return hbarSprite;
	}

	/**
	 * Generates a one-pixel border frame around the health bar instead of loading an image.
	 */
	public BaseSprite getHbarFillSprite() {
		if (hbarFillSprite == null) {
			// One pixel is added on each side of the rounded scaled bar size, so a bar scaled to
			// 76 by 8 gives a 78 by 10 ARGB bitmap. These calls also ensure that hbarSprite exists
			// before its field is read below.
			Bitmap bitmap = createBitmap(
					(int)(1  + Math.round(getHbarSprite().getScaledWidth()) + 1),
					(int)(1 + Math.round(getHbarSprite().getScaledHeight()) + 1),
					Bitmap.Config.ARGB_8888
					);
			// Ensures the paint field is non-null before setColor is called on it.
			getPaint();
			canvas = new Canvas(bitmap);
			paint.setColor(Color.rgb(108, 5, 5));
			// Draws the top and bottom edge lines, then the left and right edge lines, leaving the
			// inside transparent.
			canvas.drawLine(0, 0, bitmap.getWidth(), 1, paint);
			canvas.drawLine(0, bitmap.getHeight() - 1, bitmap.getWidth(), bitmap.getHeight(), paint);

			canvas.drawLine(0, 0, 1, bitmap.getHeight(), paint);
			canvas.drawLine(bitmap.getWidth() - 1, 0, bitmap.getWidth(), bitmap.getHeight(), paint);

			// Reuses the scale of the bar's texture source so that the border matches the bar's
			// scaling.
			hbarFillSprite =  new BaseSprite(
					GlTexture.createLoaded(
							new BitmapTexture(bitmap, getHbarSprite().getTexture().getSource().getScale())
							)
					);
			hbarFillSprite.setSolid(false);
			// Shifted up and left by one unit so that the border sits one pixel outside the bar at
			// (10, 10).
			hbarFillSprite.setPosition(hbarSprite.getX() - 1f, hbarSprite.getY() - 1f);
			// Releases the scratch canvas and paint; getPaint recreates the paint the next time it
			// is needed.
			canvas = null;
			paint = null;
		}
		return hbarFillSprite;
	}

	/**
	 * Loaded once and shared by every glyph and the cursor.
	 */
	public GlTexture getFontTexture() {
		if (fontTexture == null) {
			fontTexture = GlTexture.createFromFile("font.png");
		}
		return fontTexture;
	}

	/**
	 * Resolves the string once, through the current activity, into a TextLine at (7, 7).
	 */
	private TextLine createLocalizedText(int stringId) {
		return new TextLine(GraphicsState.getActivity().getString(stringId), 7, 7);
	}

	/**
	 * Lets the base class release its bitmaps, then clears the singleton so that the next
	 * getInstance rebuilds everything lazily.
	 */
	@Override
	public void recycleAll() {
		super.recycleAll();
		instance = null;
	}

	/**
	 * Builds a 2 by 16 RGB_565 bitmap filled with rgb(117, 103, 74). Its scale is taken from the
	 * cursor sprite's texture, which requires the font texture that the cursor uses.
	 */
	public BaseSprite getLavaStripSprite() {
		if (lavaStripSprite == null) {
			Bitmap bitmap = createBitmap(2, 2*8, Bitmap.Config.RGB_565); 
			
			canvas = new Canvas(bitmap);
			
		    canvas.drawRGB(117, 103, 74);
		    
			lavaStripSprite = new BaseSprite(
					GlTexture.createLoaded(
							new BitmapTexture(bitmap, getCursorSprite().getTexture().getSource().getScale())
							)
					);
			// Sizes the sprite from its generated texture, since the constructor gets no explicit
			// size.
			lavaStripSprite.scaleToTexture();
			lavaStripSprite.setSolid(false);
			canvas = null;
		}

		return lavaStripSprite;
	}

	public GlTexture getChameleonSwordTexture() {
		if (chameleonSwordTexture == null) {
			chameleonSwordTexture = GlTexture.createLoadedFromFile("chameleon_sword.png");
		}

		return chameleonSwordTexture;
	}

	public GlTexture getChameleonMagicTexture() {
		if (chameleonMagicTexture == null) {
			chameleonMagicTexture = GlTexture.createLoadedFromFile("chameleon_magic.png");
		}
		return chameleonMagicTexture;
	}

	/**
	 * The fourth frame is taller (85, starting at y 0) and the fifth is wider (48.5), so each of
	 * these gets an explicit center x through setLastCenter.
	 */
	public FrameSequence getChameleonAnimation() {
		if (chameleonAnimation == null) {
			chameleonAnimation = new FrameSequence();

			chameleonAnimation.addFrame(new Rect2(  0,  20f, 35, 65));
			chameleonAnimation.addFrame(new Rect2( 35,  20f, 27, 65));
			chameleonAnimation.addFrame(new Rect2( 62.5f,  20f, 30.6f, 65));
			chameleonAnimation.addFrame(new Rect2( 93,  0f, 23, 85));
			chameleonAnimation.setLastCenter(13f, -1);
			chameleonAnimation.addFrame(new Rect2( 116.5f, 20f, 48.5f, 65));
			chameleonAnimation.setLastCenter(18.5f, -1);
		}

		return chameleonAnimation;
	}
}
