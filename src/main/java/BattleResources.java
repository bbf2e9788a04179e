/**
 * Holds the screen bounds and one shared table of sprite images for battle objects, loaded once
 * from the resource paths in FILE_NAMES. Both screen sizes are pixel counts passed through
 * MathUtil.toFixed, so they compare directly with entity positions. loadImages fills images only
 * while it is still null, so later calls do nothing. Each slot i holds the sprite for
 * FILE_NAMES[i], so every index a caller uses depends on the order of this list.
 */
public class BattleResources {

    public static final int SCREEN_WIDTH = MathUtil.toFixed(240);
    public static final int SCREEN_HEIGHT = MathUtil.toFixed(320);

    private static final String[] FILE_NAMES = {
        "/meteor1.png", "/meteor2.png", "/meteor3.png", "/meteor4.png",
            "/meteor5.png", "/meteor6.png",
            "/ship_base.png", "/ship_laser2.png", "/ship_laser3.png",
            "/ship_engine2.png", "/ship_engine3.png",
            "/ship_reactor2.png", "/ship_reactor3.png",
            "/ship_rockets1.png", "/ship_rockets2.png", "/ship_rockets3.png",
            "/ship_shield1.png", "/ship_shield2.png", "/ship_shield3.png",
            "/ship_fire1_1.png", "/ship_fire1_2.png", "/ship_fire1_3.png",
            "/ship_fire2_1.png", "/ship_fire2_2.png", "/ship_fire2_3.png",
            "/mine1.png", "/mine2.png", "/mine3.png",
            "/mine4.png", "/mine5.png", "/mine6.png",
            "/alien1.png", "/alien2.png", "/alien3.png", "/alien4.png",
            "/dron1.png", "/dron2.png", "/dron3.png", "/dron4.png",
            "/laser4.png", "/gui_circle.png", "/gui_pixel.png", "/gui_ship.png",
            "/laser1.png", "/laser2.png", "/laser3.png",
            "/rocket1.png", "/rocket1_fire.png", "/rocket2.png",
            "/rocket2_fire.png", "/rocket3.png", "/rocket3_fire.png",
            "/particle1_1.png", "/particle1_2.png", "/particle1_3.png",
            "/particle1_4.png", "/particle1_5.png", "/particle1_6.png",
            "/particle1_7.png", "/particle2_1.png", "/particle2_2.png",
            "/particle2_3.png", "/particle2_4.png", "/particle2_5.png",
            "/particle2_6.png", "/particle2_7.png",
            "/ship_laser1_fire.png", "/ship_laser2_fire.png", "/ship_laser3_fire.png",
            "/mineb1.png", "/mineb2.png", "/mineb3.png", "/mineb4.png"
    };
    public static SpriteImage[] images = null;

    public static final void loadImages() {
        if (images == null) {
            // Set before the loop because every load below, and any later SpriteImage load,
            // prepends this shared prefix.
            SpriteImage.pathPrefix = "/ship";
            images = new SpriteImage[FILE_NAMES.length];
            for (int i = 0; i < images.length; ++i) {
                // loadSafe logs a file it cannot read and returns null for it, so a slot may be
                // null.
                images[i] = SpriteImage.loadSafe(FILE_NAMES[i]);
            }
            DebugLog.log("Battle resources load - OK");
        }
    }

}
