/*
 * Drives in-level hints through one lazily created instance. It holds the collectibles placed for
 * each level, a list of stacked timed messages, a bottom text panel that slides in and out, and a
 * full-screen intro or ending text. While mode is 0, update() checks the collectibles; an overlap
 * sets mode to that collectible's index, and runTrigger() stages the scene. From then on, update()
 * advances scripted steps by ticking the player, monsters and hazards itself, while handleInput()
 * waits for input flags. The panel position slideY makes the two take turns, they share mode, step
 * and pendingStep, and draw() renders whatever update() left active.
 */
package com.rennonix.hps.game_objects;

import com.rennonix.hps.R;
import com.rennonix.hps.graphics_system.GraphicsState;
import com.rennonix.hps.input.InputManager;
import com.rennonix.hps.menu.GameSettings;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class HintPoints {

	/**
	 * Cleared by update() before it ticks the collectibles in mode 0; if it is still false
	 * afterwards, resetPanel() removes the hint label. It is static and package-visible, so other
	 * classes in the package can set it during that pass.
	 */
	static boolean collectedFlag;
	/**
	 * Holds the same values as the mode cases of runTrigger, 2 to 7.
	 */
	static public final int[] stepIds = { 2, 3, 4, 5, 6, 7 };
	private final int stepStart;

	private StringBuffer continueText;
	/**
	 * Pixel width of the continue-key line, measured with measureText spacing; it sets both the
	 * hidden start of continueKeyX and its centred target.
	 */
	private int continueKeyWidth;
	/**
	 * Centred x: half the screen width minus half the key width, e.g. 240 - 30 = 210 for a
	 * 60-pixel key on a 480-wide screen.
	 */
	private int continueKeyTargetX;

	/**
	 * Box shown by the sliding panel in modes 2 to 7; clearPanel sets it to null and draw then
	 * skips it. isCurrentPageLast and advanceCurrentPage use it without a null check.
	 */
	private TextBox currentBox;
	/**
	 * Y of the continue key in mode 1; in phase 9 it grows by textEndSpeed each tick until it
	 * passes the screen height.
	 */
	private int textEndY;
	private int targetY;
	/**
	 * Current y of the full-screen text; it starts at minus the text's height, fully above the
	 * top, and moves by lineSpeed per tick.
	 */
	private int currentY;
	private int textX;
	/**
	 * Y of the intro background; it starts at unitHeight and moves up towards 0.
	 */
	private int introY;

	/**
	 * X of the continue key; it starts at minus its width, just off the left edge.
	 */
	private int continueKeyX;
	/**
	 * Stage of the full-screen text: 8 moves everything into place, 12 waits for input, and 9
	 * moves it all out. Only the constructor, advanceIntro and handleInput assign it.
	 */
	private int phase;

	private static HintPoints instance;
	private Vector collectibles;

	/**
	 * 0 means idle, with collectibles being checked; 1 shows the full-screen intro or ending text;
	 * 2 to 7 run a scripted sequence whose number is the level index of the collectible that
	 * started it.
	 */
	private int mode;
	/**
	 * Set in handleInput when an input step is accepted, and consumed once by the matching step in
	 * update, either through flushPending, which makes the hero attack, or by a direct
	 * sendInput. It must be cleared there or the action repeats every tick.
	 */
	private boolean pendingStep;
	/**
	 * Position in the current sequence's script; runTrigger sets it to 1, and update and
	 * handleInput move it forward. It only matters while mode is 2 to 7.
	 */
	private int step;
	/**
	 * Level 5 only: the highest monster index that updateFirst ticks. loadTriggers sets it to 1
	 * and onHintEvent lowers it.
	 */
	private int lastFighterIndex;

	/**
	 * True from slideIn until slideOut; it decides which way update moves slideY.
	 */
	private boolean slidingIn;
	/**
	 * Y of the hint panel, ranging from panelY (fully shown) to unitHeight (fully hidden).
	 */
	private int slideY;
	/**
	 * Header text drawn at shownY while the panel is fully shown; clearPanel empties it.
	 */
	private StringBuffer textBuffer;
	/**
	 * 1 selects the intro box and 2 the ending box in currentPanel; 2 also makes update finish the
	 * game once the text has left.
	 */
	private int kind;

	/**
	 * TimedMessage entries laid out by addMessage. Equal entries are never held twice, since
	 * addMessage is the only place entries are added and it returns early for them.
	 */
	private Vector messages;

	public static final int unitHeight = (int) Camera.getUnitHeight();
	/**
	 * These static fields read Camera and SpriteCache when the class first loads, so both must be
	 * ready before this class is touched. panelY is unitHeight minus the background height, so the
	 * whole background fits above unitHeight.
	 */
	public static final int panelY = (int) (unitHeight - SpriteCache
			.getInstance().getHintBackgroundSprite().getHeight());
	/**
	 * The header line sits 7 pixels below the panel's top.
	 */
	public static final int shownY = panelY + 7;

	public static final float unitWidth = Camera.getUnitWidth();
	/**
	 * Width of the '^' glyph, kept as an extra right margin in isPastWrapLimit.
	 */
	private static final float caretWidth = SpriteCache.getInstance()
			.getGlyph('^').getWidth();

	/**
	 * Pixels per tick for the full-screen text in both directions.
	 */
	private final int lineSpeed;
	/**
	 * Pixels per tick for the intro background and for the hint panel.
	 */
	private final int slideSpeed;
	/**
	 * Pixels per tick for the continue key while it leaves in phase 9.
	 */
	private final int textEndSpeed;
	/**
	 * Only used to place the continue key speed * 2 = 16 pixels below the last page's text.
	 */
	private final int speed;

	/**
	 * Starts the full-screen elements in their hidden positions with phase 8, and mode at 0 so
	 * that update begins by checking collectibles.
	 */
	private HintPoints() {
		stepStart = 1;
		continueText = new StringBuffer(GraphicsState.getActivity().getString(
				R.string.continue_key));
		continueKeyWidth = (int) measureLine(SpriteCache.getInstance()
				.getContinueKey());
		continueKeyTargetX = (int) ((unitWidth / 2) - continueKeyWidth / 2);

		lineSpeed = 6;
		slideSpeed = 9;
		textEndSpeed = 5;
		speed = 8;

		introY = unitHeight;
		continueKeyX = -continueKeyWidth;
		phase = 8;
		mode = 0;
		collectibles = new Vector();
		step = 0;
		slideY = unitHeight;
		textBuffer = new StringBuffer();

		messages = new Vector();
	}

	/**
	 * A space counts 4 and any other character its glyph width, plus a 1-pixel gap either way,
	 * e.g. 5 for a space and 7 for a 6-wide glyph.
	 */
	public static float charWidth(char ch) {
		return (ch == ' ' ? 4 : SpriteCache.getInstance().getGlyph(ch)
				.getWidth())
				+ 1;
	}

	/**
	 * Height in pixels of text laid out from currentX, using the same break rule as drawText. It
	 * counts one 16-pixel line, plus 16 per break, and after each break x restarts at 7; for
	 * example, three breaks give 16 + 3 * 16 = 64.
	 */
	public static float wrappedHeight(float currentX, String text) {
		float result = 16f;

		for (int c = 0; c < text.length(); c++) {
			float nextX = currentX + charWidth(text.charAt(c));
			// A break happens only before a word character that would cross the limit; spaces and
			// the punctuation excluded by isWordChar may run past it.
			if (isPastWrapLimit(nextX) && isWordChar(text.charAt(c))) {
				result += 2 * (8f);
				currentX = 7;
			}
			currentX += charWidth(text.charAt(c));
		}

		return result;
	}

	public static float measureLine(TextLine current) {
		return measureText(current.getText());
	}

	/**
	 * Width of the text on one line, without wrapping. A space counts 4 here, one less than in
	 * charWidth: "a b" with 6-wide glyphs measures 7 + 4 + 7 = 18, but charWidth sums it to 19.
	 */
	public static float measureText(String text) {
		float result = 0;

		for (int c = 0; c < text.length(); c++) {
			if (text.charAt(c) == ' ')
				result += 2 * 2;
			else
				result += SpriteCache.getInstance().getGlyph(text.charAt(c))
						.getWidth()
						+ 1;
		}

		return result;
	}

	/**
	 * Resizes the one shared lava-strip sprite before drawing, so each call draws at its own size.
	 */
	public static void drawLavaStrip(float x, float y, float width,
			float height, GL10 gl) {
		SpriteCache.getInstance().getLavaStripSprite().setSize(width, height);
		SpriteCache.getInstance().getLavaStripSprite().drawAt(gl, x, y);
	}

	/**
	 * Prepares the full-screen text for kind 1 or 2 and switches to mode 1; kind is set first
	 * because currentPanel reads it. Text narrower than the screen is centred, and wider text
	 * starts at margin 7; the same rule applies vertically. For example, a width of 200 on a
	 * 480-wide screen gives textX 140, and a height of 100 on a 320-high screen gives targetY 110.
	 * Level updates stay paused until advanceIntro finishes phase 9.
	 */
	private void beginPanel(int which, String content) {
		kind = which;
		mode = 1;
		int totalWidth = (int) measureLine(currentPanel().getCurrentPage());
		if (totalWidth >= unitWidth)
			textX = 7;
		else
			textX = (int) ((unitWidth / 2) - totalWidth / 2);

		int totalHeight = (int) wrappedHeight(textX, currentPanel()
				.getCurrentText());
		if (totalHeight < unitHeight)
			targetY = unitHeight / 2 - totalHeight / 2;
		else
			targetY = 7;
		// The text starts its full height above the top edge, so it slides down into view.
		currentY = -totalHeight;

		// The continue key sits below the last page: its wrapped height plus targetY plus 16.
		textEndY = (int) HintPoints.wrappedHeight(textX, currentPanel()
				.getLastText())
				+ targetY + speed * 2;
		LevelManager.getInstance().pauseUpdates();
	}

	// Long texts are drawn through the batched path
	private void drawGlyph(BaseSprite sprite, String txt, float startX,
			float y, GL10 gl) {
		if (txt.length() > 500)
			GraphicsState.drawAt(sprite, gl, startX, y);
		else
			sprite.drawAt(gl, startX, y);
	}

	/**
	 * Reverses only when the direction differs, so asking for the current direction does nothing.
	 */
	private void faceDirection(Creature creature, int dir) {
		if (creature.getDirection() != dir)
			creature.reverseDirection();
	}

	/**
	 * True once x reaches the right margin: the screen width minus 7 minus the caret width, e.g.
	 * 480 - 7 - 5 = 468.
	 */
	public static boolean isPastWrapLimit(float x) {
		return x >= (unitWidth - 7 - caretWidth);
	}

	/**
	 * Builds the instance on the first call, checking again under the class lock before building.
	 * destroy() clears it, so the next call builds a fresh one.
	 */
	public static HintPoints getInstance() {
		if (instance == null) {
			synchronized (HintPoints.class) {
				if (instance == null) {
					instance = new HintPoints();
				}
			}
		}

		return instance;
	}

	/**
	 * Draws from the last-added message to the first, so earlier messages end up on top.
	 */
	private void drawMessages(GL10 gl) {
		for (int c = messages.size() - 1; c >= 0; c--)
			((TimedMessage) messages.get(c)).draw(gl);
	}

	/**
	 * Starts the sequence for an overlapping collectible whose flag in GameSettings' hint points
	 * is false; when userTapped is true, any overlapping collectible qualifies. The loop does not
	 * stop at a match, so when several qualify, the last one run sets the final mode.
	 */
	private void triggerCollectibles(boolean userTapped) {

		for (int c = 0; c < collectibles.size(); c++) {
			if (CollisionUtils.overlapsSprites(LevelManager.getInstance()
					.getPlayer(), (BaseSprite) collectibles.get(c))
					&& (!GameSettings.getInstance().getHintPoints()
							.get(((Collectible) collectibles.get(c))
									.getLevelIndex()) || userTapped)) {
				mode = ((Collectible) collectibles.get(c)).getLevelIndex();
				runTrigger();
			}
		}
	}

	/**
	 * Characters before which a line may break; a comma, a period, '^' or a space never starts a
	 * new line.
	 */
	public static boolean isWordChar(char c) {
		return c != ',' && c != '.' && c != '^' && c != ' ';
	}

	/**
	 * Drops the singleton and clears StateHolder's instance; the next getInstance call builds new
	 * state with empty collectible and message lists.
	 */
	public static void destroy() {
		instance = null;
		StateHolder.clearInstance();
	}

	private void drawHeader(GL10 gl) {

		drawText(gl, 7, shownY, textBuffer);
	}

	/**
	 * Returns false, letting runTrigger stage the scene, only when three things hold: monster 0's
	 * death state is not 7, a collectible with collectId is loaded, and its hold frame is not 9.
	 * Otherwise it puts mode back to 0 and returns true, so the sequence is skipped and update
	 * goes back to checking collectibles.
	 */
	private boolean cancelIfBlocked(int collectId) {
		boolean result;
		if (LevelManager.getInstance().getMonsters().get(0)
				.getDeathState() != 7
				&& findCollectible(collectId) != null
				&& findCollectible(collectId).getHoldFrame() != 9) {
			result = false;
		} else {
			mode = 0;
			result = true;
		}
		return result;
	}

	/**
	 * Expects the collectible to be loaded; otherwise findCollectible returns null and calling
	 * collect() on it throws a NullPointerException.
	 */
	private void completeCollectible(int levelIndex) {
		findCollectible(levelIndex).collect();
	}

	/**
	 * Does nothing when no collectible with that index is loaded, so events that refer to other
	 * levels' collectibles have no effect.
	 */
	private void prepareCollectible(int levelIndex) {
		if (findCollectible(levelIndex) != null)
			findCollectible(levelIndex).playCollectAnimation();
	}

	/**
	 * Any kind other than 1 or 2 gives null, and the mode 1 code calls methods on the result, so
	 * beginPanel must have set kind first.
	 */
	private TextBox currentPanel() {

		switch (kind) {
		case 1:
			return SpriteCache.getInstance().getHintIntro();
		case 2:
			return SpriteCache.getInstance().getHintEnding();
		}
		return null;
	}

	/**
	 * Moves the full-screen elements by one tick and returns true only on the tick that phase 9
	 * finishes. Phase 8 clamps each value to its target so the equality test can pass. For
	 * example, introY 320 falling by 9 per tick reaches 5 after 35 ticks and is clamped to 0 on
	 * the 36th. Phase 12 does nothing here; handleInput moves it on to 9.
	 */
	private boolean advanceIntro() {
		boolean result = false;

		switch (phase) {
		case 8:
			if (currentY == targetY && introY == 0
					&& continueKeyX == continueKeyTargetX)
				phase = 12;
			else {
				if (introY > 0) {
					introY -= slideSpeed;
					if (introY < 0)
						introY = 0;
				}

				if (currentY < targetY) {
					currentY += lineSpeed;
					if (currentY > targetY)
						currentY = targetY;
				}

				// The key moves only while the last page is shown, so phase 12 is not reached on
				// an earlier page.
				if (continueKeyX < continueKeyTargetX
						&& currentPanel().isLastPage()) {
					continueKeyX += 8;
					if (continueKeyX > continueKeyTargetX)
						continueKeyX = continueKeyTargetX;
				}

			}
			break;
		// Nothing is clamped in phase 9: the text moves down, the background up and the key down
		// until all three are off-screen. Then mode returns to 0 and level updates resume.
		case 9:

			currentY += lineSpeed;
			introY -= lineSpeed;
			textEndY += textEndSpeed;
			if (currentY >= Camera.getUnitHeight()
					&& SpriteCache.getInstance()
							.getIntroBackgroundSprite().getBottom() <= 0
					&& textEndY > Camera.getUnitHeight()) {
				mode = 0;
				LevelManager.getInstance().resumeUpdates();
				result = true;
			}
			break;
		default:
			break;
		}

		return result;
	}

	private void resetPanel() {

		getInstance().removeMessage(SpriteCache.getInstance().getHintLabel());

		InputManager.getInstance().releaseTouch(9);
	}

	/**
	 * Ticks monsters 0 to lastFighterIndex inclusive: with lastFighterIndex 0 only the first, and
	 * with -1 none.
	 */
	private void updateFirst() {
		for (int c = 0; c <= lastFighterIndex; c++)
			LevelManager.getInstance().getMonsters().get(c)
					.update();
	}

	/**
	 * True when the player's hold frame is not 3 and monster 0's hold frame is not 4; the steps
	 * that call flushPending wait for this before showing the next hint.
	 */
	private boolean isHeroFree() {
		return LevelManager.getInstance().getPlayer().getHoldFrame() != 3
				&& LevelManager.getInstance().getMonsters().get(0)
						.getHoldFrame() != 4;
	}

	/**
	 * Runs releaseHero at most once per accepted input, because the flag is cleared right after.
	 */
	private void flushPending() {
		if (pendingStep) {
			releaseHero();
			pendingStep = false;
		}
	}

	private void releaseHero() {

		LevelManager.getInstance().getPlayer().updateFighter();
	}

	private boolean isCurrentPageLast() {
		return currentBox.isLastPage();
	}

	private void advanceCurrentPage() {
		currentBox.advancePage();
	}

	/**
	 * Called by the attack steps of handleInput; it also zeroes the player's current state delay
	 * before clearPanel lets update consume the flag.
	 */
	private void queueStep() {
		pendingStep = true;
		LevelManager.getInstance().getPlayer().getCurrentState().setDelay(0);
	}

	/**
	 * Ticks every monster, unlike updateFirst, which stops at lastFighterIndex.
	 */
	private void updateAllFighters() {
		for (int c = 0; c < LevelManager.getInstance().getMonsters().size(); c++)
			LevelManager.getInstance().getMonsters().get(c)
					.update();
	}

	/**
	 * resetPanel runs first, so each case starts with the hint label hidden before showing its own
	 * hint. Every case that goes ahead sets step 1, the first state of its script in update and
	 * handleInput.
	 */
	private void runTrigger() {

		resetPanel();
		switch (mode) {
		case 2:
			// clearHeroAnimation places the player by the collectible whose index equals mode, so
			// mode must already hold this case's value.
			clearHeroAnimation();
			faceDirection(LevelManager.getInstance().getPlayer(), 0);
			showHintById(SpriteCache.getInstance().getHeroJumpHints(),
					R.string.hint_hero_jump);
			step = 1;
			break;
		case 3:
			// cancelIfBlocked may set mode to 0 here, which sends update back to checking
			// collectibles.
			if (!cancelIfBlocked(mode)) {
				Monster opponent = LevelManager.getInstance()
						.getMonsters().get(0);
				step = 1;
				clearHeroAnimation();
				showHintById(SpriteCache.getInstance().getHeroBlockHints(),
						R.string.hint_hero_block);
				InputManager.getInstance().pressTouch(1);
				// The opponent is placed 1 pixel inside the player's right edge, facing direction
				// 1, at frame 0 with hold frame 3 and a 15-tick delay, while the player waits 30
				// ticks facing direction 0. The patroller is snapped to its end and paused for 60
				// ticks.
				opponent.setPosition(LevelManager.getInstance().getPlayer()
						.getRight() - 1, opponent.getY());
				opponent.setDirection(1);
				opponent.getCurrentState().onUpdate();
				opponent.setFrame(0);
				opponent.getCurrentState().setDelay(0);
				opponent.setFrame(0);
				opponent.setHoldFrame(3);
				opponent.getCurrentState().setDelay(15);
				LevelManager.getInstance().getPlayer().getCurrentState().setDelay(30);
				if (LevelManager.getInstance().getPlayer().getDirection() == 1)
					LevelManager.getInstance().getPlayer().reverseDirection();
				((Patroller) LevelManager.getInstance().getHazards().get(0))
						.snapToEnd();
				((Patroller) LevelManager.getInstance().getHazards().get(0))
						.startPause();
				((Patroller) LevelManager.getInstance().getHazards().get(0)).pauseTicks = 60;
			}
			break;
		case 4:
			if (!cancelIfBlocked(mode)) {
				step = 1;
				// Stops horizontal speed and stands the player on top of hazard 0 at its right
				// end: x is the hazard's right minus the player's width, y is the hazard's y minus
				// the player's height; e.g. right 300 and width 20 give x 280.
				LevelManager.getInstance().getPlayer().setSpeedX(0);
				LevelManager.getInstance().getPlayer().getCurrentState().onUpdate();
				((Patroller) LevelManager.getInstance().getHazards().get(0))
						.snapToEnd();
				((Patroller) LevelManager.getInstance().getHazards().get(0))
						.startPause();
				LevelManager
						.getInstance()
						.getPlayer()
						.setPosition(
								LevelManager.getInstance()
										.getHazards().get(0).getRight()
										- LevelManager.getInstance()
												.getPlayer().getWidth(),
								LevelManager.getInstance()
										.getHazards().get(0).getY()
										- LevelManager.getInstance()
												.getPlayer().getHeight());
				if (LevelManager.getInstance().getPlayer().getDirection() == 1)
					LevelManager.getInstance().getPlayer().reverseDirection();
				LevelManager.getInstance().getPlayer().getCurrentState().setDelay(30);
				// Monster 0 gets a 25-tick delay and, as a Beast, a countdown of 10000.
				LevelManager.getInstance().getMonsters().get(0)
						.getCurrentState().setDelay(25);
				((Beast) LevelManager.getInstance().getMonsters().get(0))
						.setCountdown(10000);
			}
			break;
		case 5:
			// This case, like cases 6 and 7, does not go through cancelIfBlocked.
			step = 1;
			// Fixed scene: the player at 505, 455, monster 0 at x 552 and monster 1 at x 631, with
			// the player and both monsters facing direction 0.
			LevelManager.getInstance().getPlayer().setPosition(505, 455);
			LevelManager.getInstance().getPlayer().getCurrentState().onUpdate();
			faceDirection(LevelManager.getInstance().getPlayer(), 0);
			faceDirection(LevelManager.getInstance().getMonsters()
					.get(0), 0);
			showPanel(SpriteCache.getInstance().findHintById(
					SpriteCache.getInstance().getHideAttackHints(),
					R.string.hint_hide_attack_info));
			LevelManager.getInstance().getMonsters().get(0)
					.setX(552);
			LevelManager.getInstance().getMonsters().get(0)
					.getCurrentState().setDelay(25);
			((Beast) LevelManager.getInstance().getMonsters().get(0))
					.setCountdown(10000);
			LevelManager.getInstance().getMonsters().get(1)
					.setX(631);
			faceDirection(LevelManager.getInstance().getMonsters()
					.get(1), 0);
			// The player is switched to state 3, flipped, with a 30-tick delay.
			LevelManager.getInstance().getPlayer().selectState(3);
			LevelManager.getInstance().getPlayer().getCurrentState().setDelay(30);
			((HeroFighter) LevelManager.getInstance().getPlayer()
					.getCurrentState()).setFlipped(true);
			break;
		case 6:
			// No panel is shown here; the script's step 1 in update waits for findState(4) before
			// showing one.
			step = 1;
			LevelManager.getInstance().getPlayer().selectState(4);
			LevelManager.getInstance().getPlayer().getCurrentState().setDelay(2);
			clearHeroAnimation();
			break;
		case 7: {
			step = 1;
			clearHeroAnimation();
			showPanel(SpriteCache.getInstance().getEscapeHint());
			LevelManager.getInstance().getPlayer().setDirection(0);
			Creature fighter = LevelManager.getInstance()
					.getMonsters().get(1);
			// Shifts monster 1 so that x plus pivot equals 289; e.g. x 250 and pivot 10 shift it
			// by 29.
			fighter.translate(289 - fighter.getX() - fighter.getPivotX(), 0);
			fighter.setDirection(1);
			Patroller patroller = (Patroller) LevelManager.getInstance()
					.getHazards().get(0);
			patroller.startPause();
			// Puts the patroller's bottom at its endY.
			patroller.setY(patroller.endY - patroller.getHeight());
			InputManager.getInstance().pressTouch(7);
			LevelManager.getInstance().getPlayer().getCurrentState().setDelay(30);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Resets the player's current state and frame, then places the player on each collectible
	 * whose level index equals mode. The player's left goes to the collectible's x, and its bottom
	 * lines up with the collectible's bottom.
	 */
	private void clearHeroAnimation() {
		LevelManager.getInstance().getPlayer().getCurrentState().onUpdate();
		LevelManager.getInstance().getPlayer().setFrame(0);

		for (Collectible nextSprite : (Vector<Collectible>) collectibles)
			if (nextSprite.getLevelIndex() == mode)
				LevelManager
						.getInstance()
						.getPlayer()
						.setPosition(
								nextSprite.getX(),
								nextSprite.getBottom()
										- LevelManager.getInstance()
												.getPlayer().getHeight());
	}

	/**
	 * Calls the SpriteCache getters and discards the returned sprites.
	 */
	public void reloadSprites() {

		SpriteCache.getInstance().getCursorSprite();
		SpriteCache.getInstance().getHintPointSprite();
		SpriteCache.getInstance().getLavaStripSprite();
		SpriteCache.getInstance().getIntroBackgroundSprite();
	}

	/**
	 * Replaces the collectibles with those of the given level: level 1 adds indices 2 and 3, level
	 * 2 adds 4, level 3 adds 5, level 5 adds 6 and level 7 adds 7. Other levels add none. The last
	 * constructor argument matches the indices that onHintEvent prepares for the same level.
	 */
	public void loadTriggers(int levelIndex) {
		collectibles.removeAllElements();

		switch (levelIndex) {
		case 1:

			collectibles.addElement(new Collectible(this, 255, 683, 2));
			collectibles.addElement(new Collectible(this, 321, 650, 3));
			SpriteCache.getInstance()
					.getHeroBlockHints();
			break;
		case 2:

			collectibles.addElement(new Collectible(this, 68, 650, 4));

			SpriteCache.getInstance()
					.getBeastHints();
			break;
		case 3:

			collectibles.addElement(new Collectible(this, 665, 473, 5));

			SpriteCache.getInstance()
					.getHideAttackHints();
			break;
		case 5:

			collectibles.addElement(new Collectible(this, 460, 330, 6));
			// Level 5 restarts lastFighterIndex at 1 and clears any pendingStep left over.
			lastFighterIndex = 1;

			pendingStep = false;

			SpriteCache.getInstance()
					.getSpearHints();
			break;
		case 7:

			collectibles.addElement(new Collectible(this, 245, 714, 7));

			SpriteCache.getInstance()
					.getEscapeHint();
			break;
		}

		// Each collectible is also added to LevelManager's sprites; removeCollectibles does not
		// remove it from there.
		for (Collectible current : (Vector<Collectible>) collectibles)
			LevelManager.getInstance().addSprite(current);

		if (collectibles.size() > 0) {
			SpriteCache.getInstance()
					.getHintBackgroundSprite();
			SpriteCache.getInstance().getHintPointSprite();
		}
	}

	/**
	 * level is the level number. monsterIndex 0 prepares that level's collectible, and in levels 3 and 7
	 * monsterIndex 1 does too.
	 */
	public void onHintEvent(int level, int monsterIndex) {

		// With one monster left, the green portal message is shown; addMessage ignores it when it
		// is already present, so repeated events add it once.
		if (LevelManager.getInstance().getMonsters().size() == 1)
			addMessage(SpriteCache.getInstance().getGreenPortalInfo());

		switch (level) {
		case 1:
			if (monsterIndex == 0)
				prepareCollectible(3);
			break;
		case 2:
			if (monsterIndex == 0)
				prepareCollectible(4);
			break;
		case 3:
			if (monsterIndex == 1 || monsterIndex == 0)
				prepareCollectible(5);
			break;
		case 5:
			if (monsterIndex == 0)
				prepareCollectible(6);
			else if (monsterIndex <= lastFighterIndex)
				lastFighterIndex -= monsterIndex;
			break;
		case 7:
			if (monsterIndex == 1 || monsterIndex == 0)
				prepareCollectible(7);
			break;
		}
	}

	public void addMessage(TimedMessage other) {
		float insertY, startY;
		// A message equal to one already present is ignored.
		for (TimedMessage existing : (Vector<TimedMessage>) messages)
			if (existing.equals(other))
				return;

		// Space the new message needs: its box height plus a 5-pixel gap.
		float neededHeight = other.getBoxHeight() + 5;
		if (messages.size() > 0) {
			float minStartY = ((TimedMessage) messages.get(0)).getY();
			insertY = ((TimedMessage) messages.get(0)).getTarget();

			for (TimedMessage next : (Vector<TimedMessage>) messages) {
				if (next.getY() < minStartY)
					minStartY = next.getY();

			}

			// When the highest message is nearer the top than the needed height, the new one
			// starts that far above it. For example, a top y of 20 and a need of 30 give startY
			// -10; otherwise it starts at 0.
			if (minStartY < neededHeight)
				startY = minStartY - neededHeight;
			else
				startY = 0;

			int messageCount = messages.size();
			// Takes the first gap between neighbouring targets that fits the new message plus 5
			// pixels on each side, and places it 5 below the upper message. Without such a gap it
			// goes under the last message, at that target plus its box height plus 5, e.g. 45 +
			// 10 + 5 = 60. A single message far enough down, with a target of at least box height + 50,
			// leaves the top slot at 45 free.
			for (int c = 0; c < messageCount; c++) {

				if (c == messageCount - 1) {
					if (messageCount == 1
							&& ((TimedMessage) messages.get(c)).getTarget() >= other
									.getBoxHeight() + 3 * 15 + 5)
						insertY = 3 * 15;
					else {

						insertY = ((TimedMessage) messages.get(c))
								.getTarget() + ((TimedMessage) messages.get(c))
								.getBoxHeight() + 5;
					}
				} else if (((TimedMessage) messages.get(c + 1)).getTarget()
						- ((TimedMessage) messages.get(c)).getTarget() >= 2
						* 5 + other.getBoxHeight()) {

					insertY = ((TimedMessage) messages.get(c))
							.getTarget() + 5;
					break;
				}
			}

		} else {

			// With no messages, the new one takes the top slot 45 and starts at y 0.
			insertY = 3 * 15;
			startY = 0;
		}
		other.start(startY, insertY);
		messages.add(other);
	}

	/**
	 * Resets the box and makes it current without moving the panel; showPanel also starts the
	 * slide.
	 */
	public void setPanel(TextBox box) {

		currentBox = box;
		currentBox.reset();
	}

	/**
	 * Mode 1 draws the background, then the continue key on the last page, then the text over
	 * both. Other non-zero modes draw the panel background while any of it is above unitHeight,
	 * but draw its text only at rest at panelY, so text never shows mid-slide. Messages are drawn
	 * last in every mode, above the rest.
	 */
	public void draw(GL10 gl) {

		if (mode == 1) {

			SpriteCache.getInstance().getIntroBackgroundSprite()
					.drawAt(gl, 0, introY);

			if (currentPanel().isLastPage())

				SpriteCache.getInstance().getContinueKey()
						.drawAt(gl, continueKeyX, textEndY);

			currentPanel().drawAt(gl, textX, currentY);

		} else if (mode != 0) {

			if (slideY < unitHeight)

				SpriteCache.getInstance().getHintBackgroundSprite()
						.drawAt(gl, 0, slideY);

			if (textBuffer != null && slideY == panelY)
				drawHeader(gl);

			if (currentBox != null && slideY == panelY) {

				currentBox.draw(gl);
			}

		}
		drawMessages(gl);
	}

	/**
	 * Uses the same break rule as wrappedHeight, but a break returns x to startX and moves y down
	 * by 16. When the character before the break is not a space, a '-' is drawn at the old x to
	 * mark the split word; e.g. "hello" broken after "hel" draws "hel-" and then "lo" on the next
	 * line. Spaces advance x by 5 without drawing anything.
	 */
	public void drawText(GL10 gl, float startX, float y, String text) {

		BaseSprite nextSprite;
		float posX = startX;

		for (int c = 0; c < text.length(); c++) {

			float nextX = posX + charWidth(text.charAt(c));

			if (isPastWrapLimit(nextX) && isWordChar(text.charAt(c))) {

				if (c > 0 && text.charAt(c - 1) != ' ') {

					drawGlyph(SpriteCache.getInstance()
							.getGlyph('-'), text, posX, y, gl);
				}
				posX = startX;
				y += 16f;
			}

			if (text.charAt(c) != ' ') {
				nextSprite = SpriteCache.getInstance().getGlyph(text.charAt(c));
				drawGlyph(nextSprite, text, posX, y, gl);
			}

			posX += charWidth(text.charAt(c));
		}
	}

	public void drawText(GL10 gl, float destX, float destY, StringBuffer text) {

		drawText(gl, destX, destY, text.toString());
	}

	/**
	 * Looks up the box with hintId among hints through SpriteCache and shows it with showPanel.
	 */
	public void showHintById(TextBox[] hints, int hintId) {

		showPanel(SpriteCache.getInstance().findHintById(hints, hintId));
	}

	/**
	 * Returns the first collectible with that level index, or null when none matches.
	 */
	public Collectible findCollectible(int index) {
		Collectible result = null;
		for (Collectible current : (Vector<Collectible>) collectibles) {
			if (current.getLevelIndex() == index) {
				result = current;
				break;
			}
		}
		return result;
	}

	/**
	 * After a removal, the next entry shifts into index c and is skipped; this could only matter
	 * for equal neighbours, which addMessage never stores.
	 */
	public void removeMessage(TimedMessage other) {
		for (int c = 0; c < messages.size(); c++)
			if (((TimedMessage) messages.get(c)).equals(other))
				messages.removeElementAt(c);
	}

	/**
	 * Starts a slide only when the panel is not already sliding in or shown, so swapping text on a
	 * shown panel keeps it in place.
	 */
	public void showPanel(TextBox textBox) {

		setPanel(textBox);
		if (!slidingIn) {

			slideIn();
		}
	}

	/**
	 * Removes entries from this object's list only; an entry that shifts into index c after a
	 * removal is not checked.
	 */
	public void removeCollectibles(int levelIndex) {
		for (int c = 0; c < collectibles.size(); c++)
			if (((Collectible) collectibles.get(c)).getLevelIndex() == levelIndex)
				collectibles.removeElement(collectibles.get(c));
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Dropping the box and calling slideOut() lets the panel slide out, which resumes the scripted
	 * steps in update.
	 */
	public void clearPanel() {
		textBuffer.delete(0, textBuffer.length());
		currentBox = null;
		slideOut();

	}

	/**
	 * Puts the panel fully below the screen first, so every slide-in starts from the bottom, even
	 * when the panel was halfway out.
	 */
	public void slideIn() {

		slidingIn = true;
		slideY = unitHeight;
	}

	/**
	 * Only clears the flag; update moves slideY back to unitHeight over the following ticks.
	 */
	public void slideOut() {
		slidingIn = false;
	}

	/**
	 * handleInput runs before the panel moves, so a clearPanel it calls starts the slide-out
	 * within the same tick.
	 */
	public void update() {
		int index;
		boolean stopped;

		if (mode == 0)
			triggerCollectibles(false);

		handleInput();
		if (LevelManager.getInstance().getLevelNumber() == 3
				&& LevelManager.getInstance().getPlayer()
						.findState(4) != null
				&& ((WaveCaster) LevelManager.getInstance().getPlayer()
						.findState(4)).getCounter() == 0)
			prepareCollectible(6);
		// Two passes: every message is updated before any expiry check runs.
		for (int c = 0; c < messages.size(); c++)
			((TimedMessage) messages.get(c)).update();
		for (int c = 0; c < messages.size(); c++)
			((TimedMessage) messages.get(c)).checkExpired();

		// In level 5, once the WaveCaster counter in the player's state 4 is 0, collectible 6 is
		// prepared, as onHintEvent does for monster 0.
		if (LevelManager.getInstance().getLevelNumber() == 5
				&& LevelManager.getInstance().getPlayer()
						.findState(4) != null
				&& ((WaveCaster) LevelManager.getInstance().getPlayer()
						.findState(4)).getCounter() == 0)
			prepareCollectible(6);

		// While idle, level updates run normally, the fire input is pressed, and the collectibles
		// are ticked with collectedFlag cleared first.
		if (mode == 0) {

			LevelManager.getInstance().resumeUpdates();

			InputManager.getInstance().pressFire();

			collectedFlag = false;
			for (index = 0; index < collectibles.size(); index++)
				((Collectible) collectibles.get(index)).update();
			if (!collectedFlag) {

				resetPanel();
			}
		} else if (mode == 1) {
			// When the ending text, kind 2, has fully left, the game is finished.
			stopped = advanceIntro();

			if (kind == 2 && stopped)
				HPSGame.getInstance().finish();
		} else {

			// Level updates stay paused in the script modes; the script ticks the player, monsters
			// and hazards itself, and only in the steps that need them.
			LevelManager.getInstance().pauseUpdates();

			// slideIn() sets slidingIn and puts slideY at unitHeight, so the panel rises by slideSpeed
			// per tick until it rests at panelY, and after slideOut() it sinks back. Both ends are
			// clamped so the equality tests on panelY and unitHeight can succeed. Example: with
			// slideSpeed 9, a distance of 20 takes 9, 9, then 2.
			if (slidingIn && slideY > panelY) {
				slideY -= slideSpeed;
				if (slideY < panelY)
					slideY = panelY;

			} else if (!slidingIn && slideY < unitHeight) {
				slideY += slideSpeed;

				if (slideY > unitHeight)
					slideY = unitHeight;
			}
			// The scripted steps below run only while the panel is fully off-screen, and
			// handleInput reacts only while it is fully shown at panelY, so the two alternate.
			// showHintById slides the panel in and freezes the script; clearPanel lets it slide
			// out so the script continues.
			if (slideY == unitHeight) {

				switch (mode) {
				case 2:
					// The input accepted at step 1 gives one handleMove(2). Once the jump-frame
					// count is exactly 3, the jump-right hint is shown while step stays 2, and
					// handleInput then sets step 3 on flag D.
					if (step == 2) {
						if (pendingStep) {

							pendingStep = false;
							LevelManager.getInstance().getPlayer()
									.handleMove(2);
						} else if (LevelManager.getInstance().getPlayer()
								.getJumpFrames() == 3) {
							showHintById(
									SpriteCache.getInstance()
											.getHeroJumpHints(),
									R.string.hint_hero_jump_right);
						} else {
							LevelManager.getInstance().getPlayer()
									.handleMove(2);
							LevelManager.getInstance().getPlayer()
									.handleMove(1);
							LevelManager.getInstance().getPlayer().update();
						}
					} else if (step == 3) {

						// Step 3 keeps touch 3 pressed and moves the player until its hold frame
						// is 1. It then ends the sequence, completes collectible 2 and releases
						// touches 0 and 3.
						InputManager.getInstance().pressTouch(3);

						if (LevelManager.getInstance().getPlayer().getHoldFrame() == 1) {
							mode = 0;
							completeCollectible(2);
							InputManager.getInstance().releaseTouch(0);
							InputManager.getInstance().releaseTouch(3);
						} else {
							LevelManager.getInstance().getPlayer()
									.handleMove(1);
							LevelManager.getInstance().getPlayer().update();
						}
					}
					break;
				case 3:
					switch (step) {
					case 1:
						// The input accepted at step 1 resets monster 0's state and ticks it once.
						// The monster then runs until its hold frame is 1, when the attack hint
						// appears with touches 8 and 1 pressed.
						if (pendingStep) {
							pendingStep = false;
							LevelManager.getInstance().getMonsters()
									.get(0).getCurrentState().onReset();
							LevelManager.getInstance().getMonsters()
									.get(0).update();
						} else if (LevelManager.getInstance()
								.getMonsters().get(0).getHoldFrame() == 1) {
							step = 2;
							showHintById(SpriteCache.getInstance()
									.getHeroBlockHints(),
									R.string.hint_hero_attack_charr);
							InputManager.getInstance().pressTouch(8);
							InputManager.getInstance().pressTouch(1);
						} else {
							LevelManager.getInstance().getMonsters()
									.get(0).update();
							LevelManager.getInstance().getPlayer().update();
						}
						break;
					case 2:
						// Step 2 repeats the hero's attack every tick until monster 0 dies, then
						// completes collectible 3 and releases both touches.
						if (!LevelManager.getInstance()
								.getMonsters().get(0).isAlive()) {
							mode = 0;
							completeCollectible(3);
							InputManager.getInstance().releaseTouch(8);
							InputManager.getInstance().releaseTouch(1);
						} else {
							InputManager.getInstance().pressTouch(8);
							InputManager.getInstance().pressTouch(1);
							releaseHero();
							if (LevelManager.getInstance().getPlayer()
									.getHoldFrame() != 3)
								LevelManager.getInstance().getPlayer()
										.releaseFighter();
							LevelManager.getInstance().getPlayer().update();
							LevelManager.getInstance()
									.getMonsters().get(0).update();
						}
						break;
					}
					break;
				case 4:
					switch (step) {
					case 1:

						// Waits for hazard 0 to reach y 270 exactly, ticking it and the player
						// meanwhile, then puts monster 0 at x 250 facing direction 1.
						if (LevelManager.getInstance()
								.getHazards().get(0).getY() == 270) {
							step = 2;
							if (LevelManager.getInstance()
									.getMonsters().get(0).getDirection() == 0)
								LevelManager.getInstance()
										.getMonsters().get(0)
										.reverseDirection();
							LevelManager.getInstance().getMonsters()
									.get(0).setX(250);
							LevelManager.getInstance().getMonsters()
									.get(0).update();
							showHintById(SpriteCache.getInstance()
									.getBeastHints(),
									R.string.hint_hero_attack_beast_jump_attack);
						} else {
							LevelManager.getInstance()
									.getHazards().get(0).update();
							LevelManager.getInstance().getPlayer().update();
						}
						break;
					case 2:
						// Waits for exactly 13 jump frames, and keeps the jump going while there
						// are fewer than 10.
						if (LevelManager.getInstance().getPlayer().getJumpFrames() == 13) {
							step = 3;
							showHintById(SpriteCache.getInstance()
									.getBeastHints(),
									R.string.hint_hero_attack_beast_jump_do_attack);
						} else {
							if (LevelManager.getInstance().getPlayer()
									.getHoldFrame() == 1)
								LevelManager.getInstance().getPlayer()
										.handleMove(2);
							if (LevelManager.getInstance().getPlayer()
									.getJumpFrames() < 10)
								LevelManager.getInstance().getPlayer()
										.handleMove(1);
							LevelManager.getInstance()
									.getHazards().get(0).update();
							LevelManager.getInstance().getPlayer().update();
							LevelManager.getInstance().getMonsters()
									.get(0).update();
						}
						break;
					case 3:
						// Steps 3, 5, 7 and 9 share one pattern: the queued input is spent, the
						// scene runs until isHeroFree, and the next hint is shown with a touch
						// pressed.
						flushPending();
						if (isHeroFree()) {
							step = 4;
							LevelManager.getInstance().getPlayer()
									.setFrame(1);
							showHintById(SpriteCache.getInstance()
									.getBeastHints(),
									R.string.hint_hero_attack_beast_jump_attack_somersault);
							InputManager.getInstance().pressTouch(7);

						} else {
							LevelManager.getInstance().getPlayer().update();
							LevelManager.getInstance()
									.getHazards().get(0).update();
							LevelManager.getInstance().getMonsters()
									.get(0).update();
						}
						break;
					case 4:
						// Waits for hold frame 1 with the player within 12 pixels right of monster
						// 0. On the tick the player reaches hold frame 1 during an update, it is
						// turned around.
						if (LevelManager.getInstance().getPlayer().getHoldFrame() == 1) {

							if (LevelManager
									.getInstance()
									.getPlayer()
									.getLeft()
									- LevelManager.getInstance()
											.getMonsters().get(0).getRight() <= 12) {
								step = 5;
								showHintById(SpriteCache.getInstance()
										.getBeastHints(),
										R.string.hint_hero_attack_beast_from_distance);
							} else {
								LevelManager.getInstance()
										.getHazards().get(0).update();
								LevelManager.getInstance().getPlayer().update();
								LevelManager.getInstance()
										.getMonsters().get(0).update();
							}
						} else {
							LevelManager.getInstance()
									.getHazards().get(0).update();
							LevelManager.getInstance().getPlayer().update();
							LevelManager.getInstance().getMonsters()
									.get(0).update();
							if (LevelManager.getInstance().getPlayer()
									.getHoldFrame() == 1)
								LevelManager.getInstance().getPlayer()
										.reverseDirection();
						}
						break;
					case 5:
						flushPending();
						if (isHeroFree()) {
							step = 6;
							showHintById(SpriteCache.getInstance()
									.getBeastHints(),
									R.string.hint_hide_attack_slope);
							InputManager.getInstance().pressTouch(7);
						} else {
							LevelManager.getInstance().getPlayer().update();
							LevelManager.getInstance().getMonsters()
									.get(0).update();
						}
						break;
					case 6:
						// Steps 6 and 8 send input 1 once for the queued step, then wait for hold
						// frame 1 with the player within 12 pixels right of monster 0.
						if (pendingStep) {
							LevelManager.getInstance().getPlayer()
									.sendInput((byte) 1);
							pendingStep = false;
						}
						if (LevelManager
								.getInstance()
								.getPlayer()
								.getHoldFrame() == 1
								&& LevelManager
										.getInstance()
										.getPlayer()
										.getLeft()
										- LevelManager.getInstance()
												.getMonsters().get(0)
												.getRight() <= 12) {
							step = 7;
							showHintById(SpriteCache.getInstance()
									.getBeastHints(),
									R.string.hint_hero_attack_beast_after_slope);
						} else {
							LevelManager.getInstance().getPlayer().update();
							LevelManager.getInstance().getMonsters()
									.get(0).update();
						}
						break;
					case 7:
						flushPending();
						if (isHeroFree()) {
							step = 8;
							showHintById(SpriteCache.getInstance()
									.getBeastHints(),
									R.string.hint_hero_attack_beast_slope);
							InputManager.getInstance().pressTouch(7);
						} else {
							LevelManager.getInstance().getPlayer().update();
							LevelManager.getInstance().getMonsters()
									.get(0).update();
						}
						break;

					case 8:

						if (pendingStep) {
							LevelManager.getInstance().getPlayer()
									.sendInput((byte) 1);
							pendingStep = false;
						}
						if (LevelManager
								.getInstance()
								.getPlayer()
								.getHoldFrame() == 1
								&& LevelManager
										.getInstance()
										.getPlayer()
										.getLeft()
										- LevelManager.getInstance()
												.getMonsters().get(0)
												.getRight() <= 12) {
							step = 9;
							showHintById(
									SpriteCache.getInstance()
											.getBeastHints(),
									R.string.hint_hide_attack_after_slope1);
						} else {
							LevelManager.getInstance().getPlayer().update();
							LevelManager.getInstance().getMonsters()
									.get(0).update();
						}
						break;

					case 9:

						flushPending();

						if (isHeroFree()) {
							step = 10;
							showHintById(SpriteCache.getInstance()
									.getBeastHints(),
									R.string.hint_hero_attack_beast_somersault2);
							InputManager.getInstance().pressTouch(6);
						} else {
							LevelManager.getInstance().getPlayer().update();
							LevelManager.getInstance().getMonsters()
									.get(0).update();
						}
						break;

					case 10:

						// Waits until the player leaves hold frame 11, turns it to direction 0,
						// then waits until monster 0's left side is within 12 pixels of the
						// player's right side. This gap is measured on the opposite side from
						// steps 4, 6 and 8.
						if (LevelManager.getInstance().getPlayer().getHoldFrame() != 11) {
							if (LevelManager.getInstance().getPlayer()
									.getDirection() == 1)
								LevelManager.getInstance().getPlayer()
										.reverseDirection();

							if (LevelManager.getInstance()
									.getMonsters().get(0).getLeft()
									- LevelManager.getInstance().getPlayer()
											.getRight() <= 12) {
								showHintById(SpriteCache.getInstance()
										.getBeastHints(),
										R.string.hint_hero_attack_beast_with_block);
								step = 11;
								LevelManager.getInstance().getPlayer()
										.releaseFighter();
							} else {
								LevelManager.getInstance().getPlayer().update();
								LevelManager.getInstance()
										.getMonsters().get(0).update();
							}
						} else {
							LevelManager.getInstance().getPlayer().update();
							LevelManager.getInstance().getMonsters()
									.get(0).update();
						}
						break;

					case 11:

						// Ends the sequence when monster 0 dies and completes collectible 4.
						if (!LevelManager.getInstance()
								.getMonsters().get(0).isAlive()) {
							mode = 0;
							completeCollectible(4);
						} else {
							releaseHero();
							if (LevelManager.getInstance().getPlayer()
									.getHoldFrame() != 3)
								LevelManager.getInstance().getPlayer()
										.releaseFighter();
							LevelManager.getInstance().getPlayer().update();
							LevelManager.getInstance()
									.getMonsters().get(0).update();
						}
						break;

					}
					break;
				case 5:
					switch (step) {
					case 1:

						// Waits for monster 0 to face direction 0 at x 600 or more, ticking both
						// monsters and the player.
						if (LevelManager.getInstance().getMonsters()
								.get(0).getDirection() == 0
								&& LevelManager.getInstance()
										.getMonsters().get(0).getX() >= 600) {
							step = 2;
							showHintById(SpriteCache.getInstance()
									.getHideAttackHints(),
									R.string.hint_hide_attack_approach_to_monster);

							InputManager.getInstance().pressTouch(7);
						} else {
							LevelManager.getInstance().getPlayer().update();
							LevelManager.getInstance().getMonsters()
									.get(0).update();
							LevelManager.getInstance().getMonsters()
									.get(1).update();
						}
						break;
					case 2:
						// Waits for exactly 17 jump frames.
						if (LevelManager.getInstance().getPlayer().getJumpFrames() == 17) {
							step = 3;
							showHintById(SpriteCache.getInstance()
									.getHideAttackHints(),
									R.string.hint_hide_attack_do_attack);
						} else {
							LevelManager.getInstance().getPlayer().update();
							LevelManager.getInstance().getMonsters()
									.get(0).update();
							LevelManager.getInstance().getMonsters()
									.get(1).update();
						}
						break;
					case 3:

						flushPending();
						// Also needs the player's current frame to be 4; meanwhile monster 1 only
						// gets applyVelocity instead of a full update.
						if (isHeroFree()
								&& LevelManager.getInstance().getPlayer()
										.getCurrentFrame() == 4) {
							step = 4;
							showHintById(SpriteCache.getInstance()
									.getHideAttackHints(),
									R.string.hint_hide_attack_slope);
							InputManager.getInstance().pressTouch(6);
						} else {
							LevelManager.getInstance().getPlayer()
									.handleMove(1);
							LevelManager.getInstance().getPlayer().update();
							LevelManager.getInstance().getMonsters()
									.get(0).update();
							LevelManager.getInstance().getMonsters()
									.get(1).applyVelocity();
						}
						break;
					case 4:

						// Step 5 needs the queued input spent first: pendingStep must be false, so
						// the sendInput(0) below runs on an earlier tick. The gap allowed here is
						// 10.
						if (LevelManager.getInstance().getPlayer().getHoldFrame() == 1
								&& LevelManager.getInstance()
										.getMonsters().get(0).getLeft()
										- LevelManager.getInstance()
												.getPlayer().getRight() <= 10
								&& !pendingStep) {
							step = 5;
							showHintById(SpriteCache.getInstance()
									.getHideAttackHints(),
									R.string.hint_hide_attack_after_slope1);
						} else {
							if (pendingStep) {
								LevelManager.getInstance().getPlayer()
										.sendInput((byte) 0);
								pendingStep = false;
							}
							LevelManager.getInstance().getPlayer().update();
							LevelManager.getInstance().getMonsters()
									.get(0).update();
							LevelManager.getInstance().getMonsters()
									.get(1).update();
						}
						break;
					case 5:
						flushPending();
						if (isHeroFree()) {
							step = 6;
							showHintById(SpriteCache.getInstance()
									.getHideAttackHints(),
									R.string.hint_hide_attack_somersault);
							InputManager.getInstance().pressTouch(7);
							LevelManager.getInstance().getMonsters()
									.get(0).getCurrentState().setDelay(0);
						} else {
							LevelManager.getInstance().getPlayer().update();
							LevelManager.getInstance().getMonsters()
									.get(0).update();
							LevelManager.getInstance().getMonsters()
									.get(1).update();
						}
						break;
					case 6:

						// Turns the player to direction 1 and waits for a gap of 8 or less.
						// Monster 1 is ticked only while the gap exceeds 24 (3 * 8), and its
						// state's onUpdate runs first when it is at hold frame 3.
						if (LevelManager.getInstance().getPlayer().getHoldFrame() != 11) {
							if (LevelManager.getInstance().getPlayer()
									.getDirection() == 0)
								LevelManager.getInstance().getPlayer()
										.reverseDirection();
							if (LevelManager
									.getInstance()
									.getPlayer()
									.getLeft()
									- LevelManager.getInstance()
											.getMonsters().get(0).getRight() <= 8) {
								showHintById(SpriteCache.getInstance()
										.getHideAttackHints(),
										R.string.hint_hide_attack_after_slope2);
								step = 7;
							} else {
								LevelManager.getInstance().getPlayer().update();
								LevelManager.getInstance()
										.getMonsters().get(0).update();
								if (LevelManager
										.getInstance()
										.getPlayer()
										.getLeft()
										- LevelManager.getInstance()
												.getMonsters().get(0)
												.getRight() > 3 * 8) {
									if (LevelManager.getInstance()
											.getMonsters().get(1).getHoldFrame() == 3)
										LevelManager.getInstance()
												.getMonsters().get(1)
												.getCurrentState().onUpdate();
									LevelManager.getInstance()
											.getMonsters().get(1).update();
								}
							}
						} else {
							LevelManager.getInstance().getPlayer().update();
							LevelManager.getInstance().getMonsters()
									.get(0).update();
							LevelManager.getInstance().getMonsters()
									.get(1).update();
						}
						break;
					case 7:
						flushPending();
						if (isHeroFree()) {
							step = 8;
							showHintById(SpriteCache.getInstance()
									.getHideAttackHints(),
									R.string.hint_hide_attack_slope2);

							InputManager.getInstance().pressTouch(7);
						} else {
							LevelManager.getInstance().getPlayer().update();
							LevelManager.getInstance().getMonsters()
									.get(0).update();
							LevelManager.getInstance().getMonsters()
									.get(1).update();
						}
						break;
					case 8:

						// Waits for hold frame 11 while the HeroFighter state is in phase 2 with a
						// delay of 0.
						if (LevelManager.getInstance().getPlayer().getHoldFrame() == 11
								&& ((HeroFighter) LevelManager.getInstance().getPlayer()
										.getCurrentState()).getPhase() == 2
								&& LevelManager.getInstance().getPlayer()
										.getCurrentState().getDelay() == 0) {
							step = 9;
							showHintById(SpriteCache.getInstance()
									.getHideAttackHints(),
									R.string.hint_hero_attack_beast_somersault2);
							InputManager.getInstance().pressTouch(6);
						} else {
							if (pendingStep) {
								LevelManager.getInstance().getPlayer()
										.sendInput((byte) 1);
								pendingStep = false;
							}
							LevelManager.getInstance().getPlayer().update();
							LevelManager.getInstance().getMonsters()
									.get(0).update();
						}
						break;
					case 9:
						// Same as step 10 of mode 4, but it ticks every monster, and a queued
						// input is sent as 0 while the player is at hold frame 11.
						if (LevelManager.getInstance().getPlayer().getHoldFrame() != 11) {
							if (LevelManager.getInstance().getPlayer()
									.getDirection() == 1)
								LevelManager.getInstance().getPlayer()
										.reverseDirection();

							if (LevelManager.getInstance()
									.getMonsters().get(0).getLeft()
									- LevelManager.getInstance().getPlayer()
											.getRight() <= 12) {
								showHintById(
										SpriteCache.getInstance()
												.getHideAttackHints(),
										R.string.hint_hide_attack_destroy_monster);
								step = 10;
								LevelManager.getInstance().getPlayer()
										.releaseFighter();
							} else {
								LevelManager.getInstance().getPlayer().update();
								updateAllFighters();
							}
						} else {
							if (pendingStep) {
								LevelManager.getInstance().getPlayer()
										.sendInput((byte) 0);
								pendingStep = false;
							}
							LevelManager.getInstance().getPlayer().update();
							updateAllFighters();
						}
						break;
					case 10:
						flushPending();
						// Ends when monster 0 dies. Meanwhile, the player's state is reset
						// whenever its hold frame is not 3 and its frame timer is 0.
						if (!LevelManager.getInstance()
								.getMonsters().get(0).isAlive()) {
							mode = 0;
							completeCollectible(5);
						} else {

							LevelManager.getInstance().getPlayer().update();
							if (LevelManager.getInstance().getPlayer()
									.getHoldFrame() != 3
									&& LevelManager.getInstance().getPlayer()
											.getFrameTimer() == 0) {
								LevelManager.getInstance().getPlayer()
										.getCurrentState().onReset();
							}
							LevelManager.getInstance().getMonsters()
									.get(0).update();
						}
						break;
					}
					break;
				case 6:
					switch (step) {
					case 1:

						// Ticks only EquipmentPickup updatables until the player has state 4, then
						// shows the spear info and places the monsters by lastFighterIndex. With
						// 1, the monsters go to x 380 and 459, both facing direction 0; with 0,
						// monster 0 alone goes to 380, and gets a countdown only if its kind is 1.
						if (LevelManager.getInstance().getPlayer()
								.findState(4) != null) {
							pendingStep = false;
							step = 2;
							showHintById(SpriteCache.getInstance()
									.getSpearHints(),
									R.string.hint_hero_spear_equipment_info);
							if (lastFighterIndex == 1) {
								LevelManager.getInstance()
										.getMonsters().get(0).setX(380);
								faceDirection(LevelManager
										.getInstance().getMonsters().get(0), 0);
								faceDirection(LevelManager
										.getInstance().getMonsters().get(1), 0);
								LevelManager.getInstance()
										.getMonsters().get(1).setX(459);
								((Beast) LevelManager.getInstance()
										.getMonsters().get(0))
										.setCountdown(10000);
							} else if (lastFighterIndex == 0) {
								faceDirection(LevelManager
										.getInstance().getMonsters().get(0), 0);
								LevelManager.getInstance()
										.getMonsters().get(0).setX(380);

								if (LevelManager.getInstance()
										.getMonsters().get(0).getKind() == 1)
									((Beast) LevelManager.getInstance()
											.getMonsters().get(0))
											.setCountdown(10000);
							}
						} else {
							for (Updatable current : LevelManager
									.getInstance().getUpdatables()) {
								if (current instanceof EquipmentPickup)
									current.update();
							}
						}
						break;
					case 2:
						// Uses handleMove(0) until the player's hold frame is 2; step 3 then waits
						// for hold frame 1, calls handleMove(1) and shows the hide-attack hint.
						if (LevelManager.getInstance().getPlayer().getHoldFrame() == 2) {
							step = 3;
						} else {
							LevelManager.getInstance().getPlayer()
									.handleMove(0);
							LevelManager.getInstance().getPlayer().update();
							updateFirst();
						}
						break;
					case 3:
						if (LevelManager.getInstance().getPlayer().getHoldFrame() == 1) {
							step = 4;
							LevelManager.getInstance().getPlayer()
									.handleMove(1);
							showHintById(SpriteCache.getInstance()
									.getSpearHints(),
									R.string.hint_hero_spear_equipment_hide_attack);

						} else {
							LevelManager.getInstance().getPlayer().update();
							updateFirst();
						}
						break;
					}
					break;
				}
			}
		}
	}

	/**
	 * Reads the input flags for the current mode; the script modes react only while the panel
	 * rests at panelY.
	 */
	public void handleInput() {

		if (mode == 1) {

			// Phase 12 ends on any active input while the last page is shown; with two or more
			// pages, no touch may be held either.
			if (phase == 12
					&& InputManager.getInstance().isAnyActive()
					&& (currentPanel().getPageCount() < 2 || !InputManager
							.getInstance().getTouchController().isTouching())
					&& currentPanel().isLastPage())
				phase = 9;

			// advancePage is called on every tick once the text is at rest.
			if (currentY == targetY)
				currentPanel().advancePage();

		} else if (mode == 0) {
			// Flag J replays any overlapping collectible, even one whose hint is already recorded
			// in GameSettings.
			if ((InputManager.getInstance().isFlagJActive()))

				triggerCollectibles(true);

		} else if (slideY == panelY) {
			switch (mode) {
			case 2:

				// Step 1 keeps touch 0 pressed; flag A on the last page moves to step 2 and queues
				// the input that update spends with handleMove(2).
				if (step == 1) {
					InputManager.getInstance().pressTouch(0);
					if (isCurrentPageLast()
							&& InputManager.getInstance().isFlagAActive()) {
						step = 2;
						pendingStep = true;

						clearPanel();
					}
				} else if (step == 2) {
					InputManager.getInstance().pressTouch(3);

					if (isCurrentPageLast()
							&& (InputManager.getInstance().isFlagDActive())) {
						step = 3;
						clearPanel();
					}
				}
				break;
			case 3:
				switch (step) {
				case 1:
					// Flag B releases the player's fighter and queues the reset of monster 0 that
					// update's step 1 performs.
					if ((InputManager.getInstance().isFlagBActive())) {

						LevelManager.getInstance().getPlayer().releaseFighter();

						clearPanel();

						pendingStep = true;

					}
					break;
				case 2:
					InputManager.getInstance().pressTouch(1);

					if (isCurrentPageLast()
							&& (InputManager.getInstance().isFlagIActive())) {
						clearPanel();
					} else {
						InputManager.getInstance().pressTouch(8);
						advanceCurrentPage();
					}
					break;
				}
				break;
			case 4:
				switch (step) {
				case 2:
					// Only closes the panel and leaves step at 2, so update's step 2 takes over
					// from here.
					InputManager.getInstance().pressTouch(0);
					if ((InputManager.getInstance().isFlagAActive()))

						clearPanel();
					break;
				case 3:
					InputManager.getInstance().pressTouch(8);

					if (InputManager.getInstance().isFlagIActive()) {
						((HeroFighter) LevelManager.getInstance().getPlayer()
								.getCurrentState()).setFlipped(true);

						queueStep();
						clearPanel();
					}
					break;
				case 4:
					// Flag H on the last page sends input 1 directly instead of queuing it.
					if (InputManager.getInstance().isFlagHActive()
							&& isCurrentPageLast()) {
						LevelManager.getInstance().getPlayer()
								.sendInput((byte) 1);
						clearPanel();
					} else {
						InputManager.getInstance().pressTouch(7);
						advanceCurrentPage();
					}
					break;
				case 5:
					InputManager.getInstance().pressTouch(8);
					if (InputManager.getInstance().isFlagIActive()) {

						queueStep();
						clearPanel();
					}
					break;
				case 6:
					// Steps 6 and 8 queue the step and give monster 0 a 7-tick delay; update
					// spends the step with sendInput(1).
					if (InputManager.getInstance().isFlagHActive()) {
						pendingStep = true;

						LevelManager.getInstance().getMonsters().get(0)
								.getCurrentState().setDelay(7);
						clearPanel();
					}
					break;
				case 7:
					InputManager.getInstance().pressTouch(8);
					if (InputManager.getInstance().isFlagIActive()) {
						queueStep();
						clearPanel();
					}
					break;
				case 8:
					if (InputManager.getInstance().isFlagHActive()) {
						pendingStep = true;
						LevelManager.getInstance().getMonsters().get(0)
								.getCurrentState().setDelay(7);

						clearPanel();
					}
					break;
				case 9:
					InputManager.getInstance().pressTouch(8);
					if (InputManager.getInstance().isFlagIActive()) {
						queueStep();
						clearPanel();
					}
					break;
				case 10:
					// Flag G sends input 0 directly.
					if ((InputManager.getInstance().isFlagGActive())) {
						LevelManager.getInstance().getPlayer()
								.sendInput((byte) 0);
						clearPanel();
					}
					break;
				case 11:
					InputManager.getInstance().pressTouch(8);
					if (InputManager.getInstance().isFlagIActive()) {

						// Zeroes the player's current state delay without queuing a step, so
						// update's step 11 attacks through releaseHero.
						LevelManager.getInstance().getPlayer().getCurrentState()
								.setDelay(0);
						clearPanel();
					}
					break;

				}
				break;
			case 5:
				switch (step) {
				case 1:

					InputManager.getInstance().pressTouch(8);

					if (InputManager.getInstance().isFlagIActive() && isCurrentPageLast()) {
						clearPanel();
					} else {
						advanceCurrentPage();
					}
					break;
				case 2:
					if (InputManager.getInstance().isFlagHActive()) {
						LevelManager.getInstance().getPlayer()
								.sendInput((byte) 1);
						clearPanel();
					}
					break;
				case 3:
					InputManager.getInstance().pressTouch(8);

					if (InputManager.getInstance().isFlagIActive() && isCurrentPageLast()) {

						queueStep();
						clearPanel();
					} else {
						advanceCurrentPage();
					}
					break;
				case 4:
					if ((InputManager.getInstance().isFlagGActive())) {
						clearPanel();
						// The scripted step in update waits until this flag is cleared there by
						// sendInput(0).
						pendingStep = true;
					}
					break;
				case 5:
					InputManager.getInstance().pressTouch(8);

					if (InputManager.getInstance().isFlagIActive()) {
						queueStep();
						clearPanel();
					}
					break;
				case 6:
					if (InputManager.getInstance().isFlagHActive()) {
						LevelManager.getInstance().getPlayer()
								.sendInput((byte) 1);
						clearPanel();
					}
					break;
				case 7:
					InputManager.getInstance().pressTouch(8);
					if (InputManager.getInstance().isFlagIActive()) {
						queueStep();
						clearPanel();
					}
					break;
				case 8:
					if (InputManager.getInstance().isFlagHActive()) {
						pendingStep = true;
						clearPanel();
					}
					break;
				case 9:
					if ((InputManager.getInstance().isFlagGActive())) {
						pendingStep = true;
						clearPanel();
					}
					break;
				case 10:
					InputManager.getInstance().pressTouch(8);
					if (InputManager.getInstance().isFlagIActive()) {
						queueStep();
						clearPanel();
					}
					break;
				}
				break;
			case 6:
				switch (step) {
				case 2:
					InputManager.getInstance().pressTouch(8);
					if (InputManager.getInstance().isFlagIActive()
							&& isCurrentPageLast()) {

						clearPanel();
						// When lastFighterIndex is -1, the sequence ends right after the info page
						// and skips steps 3 and 4.
						if (lastFighterIndex == -1) {
							mode = 0;
							completeCollectible(6);
						}
					} else {
						advanceCurrentPage();
					}
					break;
				case 4:
					InputManager.getInstance().pressTouch(8);

					// Ends the sequence, completes collectible 6 and presses touch 4.
					if (InputManager.getInstance().isFlagIActive()) {
						clearPanel();
						mode = 0;
						completeCollectible(6);
						InputManager.getInstance().pressTouch(4);
					}
					break;
				}
				break;
			case 7:
				if (step == 1) {
					InputManager.getInstance().pressTouch(7);

					// Flag H on the last page ends the sequence and completes collectible 7
					// without calling clearPanel.
					if (InputManager.getInstance().isFlagHActive() && isCurrentPageLast()) {
						mode = 0;
						completeCollectible(7);
					} else
						advanceCurrentPage();
				}
				break;
			}
		}
	}

	public void showIntro() {

		beginPanel(1, GraphicsState.getActivity().getString(R.string.hint_intro));
	}

	/**
	 * Kind 2 also makes update finish the game once the text has left.
	 */
	public void showEnding() {

		beginPanel(2, GraphicsState.getActivity().getString(R.string.hint_ending));
	}

	/**
	 * Calls the sprite getters through the singleton and has GameSettings load its hints.
	 */
	public void clearAll() {

		HintPoints.getInstance().reloadSprites();
		GameSettings.getInstance().loadHints();
	}

	/**
	 * Shows the level-complete message and removes the green portal message.
	 */
	public void loadLevel() {

		addMessage(SpriteCache.getInstance().getLevelCompleteText());
		removeMessage(SpriteCache.getInstance().getGreenPortalInfo());
	}
}
