/*
 * Static camera state holding a screen-sized view box placed on the player's pivot: centered
 * horizontally and 40% down from the top. init must run first, because it reads the surface size
 * and scale and derives the four offsets. update then adds those offsets to the player's position
 * and rounds the resulting bounds. isVisible tests a sprite against that box, sized in the
 * sprite's own scaled units.
 */
package com.rennonix.hps.game_objects;

import com.rennonix.hps.graphics_system.GraphicsState;
import com.rennonix.hps.graphics_system.HPSSurfaceView;

public class Camera {

    private static float offsetLeft;
    private static float offsetTop;
    private static float offsetRight;
    private static float offsetBottom;
    private static float boundLeft;
    private static float boundTop;
    private static float boundRight;
    private static float boundBottom;

    private static float screenUnitWidth;
    private static float screenUnitHeight;

    private static float screenWidth;
    private static float screenHeight;

    public static void update() {
        // Example: player x 100, pivot x 10 and unit width 200 give offsetLeft 100, so boundLeft
        // is 10 and boundRight is 210.
        boundLeft = LevelManager.getInstance().getPlayer().getX() + LevelManager.getInstance().getPlayer().getPivotX() - offsetLeft;
        boundTop = LevelManager.getInstance().getPlayer().getY() + LevelManager.getInstance().getPlayer().getPivotY() - offsetTop;
        boundRight = LevelManager.getInstance().getPlayer().getX() + LevelManager.getInstance().getPlayer().getPivotX() + offsetRight;
        boundBottom = LevelManager.getInstance().getPlayer().getY() + LevelManager.getInstance().getPlayer().getPivotY() + offsetBottom;

        boundLeft = (float)Math.round(boundLeft);
        boundTop = (float)Math.round(boundTop);
        boundRight = (float)Math.round(boundRight);
        boundBottom = (float)Math.round(boundBottom);
    }

    public static boolean isVisible(BaseSprite sprite) {
        // Non-solid sprites are tested against a box at 0,0, so their positions are compared in
        // screen space rather than against the player-based bounds.
        return CollisionUtils.overlaps(sprite.getX(), sprite.getY(), sprite.getWidth(), sprite.getHeight(),
                sprite.isSolid()? boundLeft : 0, sprite.isSolid()? boundTop : 0, viewWidthFor(sprite), viewHeightFor(sprite));
    }

    public static float viewHeightFor(BaseSprite sprite) {
        return screenHeight / GraphicsState.getScaleFor(sprite);
    }

    public static void init() {
        screenUnitWidth = HPSSurfaceView.getInstance().getWidth() / GraphicsState.getScale();
        screenUnitHeight = HPSSurfaceView.getInstance().getHeight() / GraphicsState.getScale();
        screenWidth = HPSSurfaceView.getInstance().getWidth();
        screenHeight = HPSSurfaceView.getInstance().getHeight();
        // Example: unit height 400 gives offsetTop 160 and offsetBottom 240, so the pivot sits 40%
        // of the way down the view.
        offsetLeft = screenUnitWidth / 2;
        offsetTop = screenUnitHeight / 2.5f;
        offsetRight = screenUnitWidth - offsetLeft;
        offsetBottom = screenUnitHeight - offsetTop;
    }

    public static float getBoundLeft() {
        return boundLeft;
    }

    public static float getBoundTop() {
        return boundTop;
    }

    public static float viewWidthFor(BaseSprite sprite) {
        return screenWidth / GraphicsState.getScaleFor(sprite);
    }

    public static float getUnitHeight() {
        return screenUnitHeight;
    }

    public static float getUnitWidth() {
        return screenUnitWidth;
    }

    public static float getScreenHeight() {
        return screenHeight;
    }

    public static float getScreenWidth() {
        return screenWidth;
    }
}
