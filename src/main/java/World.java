import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The battle at one star: the player's ship, the level's enemies, and every shot, rocket and spark.
 * Positions are fixed-point pixels and the entity time step is fixed-point seconds (see MathUtil).
 */
public final class World {

    /**
     * Spread speed of a small explosion; a rocket's is four times as wide.
     */
    public static final int baseSpeed = MathUtil.toFixed(scaleSpeed(40));

    /**
     * One wave step of an enemy on a path, in the entity time unit (600 ms).
     */
    public static final int tickMs = MathUtil.fromMillis(600);

    /**
     * Wave directions 0 down, 1 down-left, 2 down-right, 3 left, 4 right; a path entry of 5 keeps
     * the velocity.
     */
    private static final int waveSpeed = MathUtil.toFixed(scaleSpeed(60));
    public static final int[] waveVelX = { 0, -waveSpeed, waveSpeed, -waveSpeed, waveSpeed };
    public static final int[] waveVelY = { waveSpeed, waveSpeed, waveSpeed, 0, 0 };
    private static final int[][] wavePaths = { { 0, 1, 5, 0, 2, 5 }, { 0, 3, 0, 4 }, { 2, 5, 0, 1, 5, 0 } };

    /**
     * The enemy types, easiest first; level n brings in the first n / 2 + 1 of them.
     */
    private static final int[] enemyTypes = { 1, 2, 4, 8, 16 };

    public PlayerShip player;
    private Vector entities;
    private int level;
    private int enemiesLeft;
    private int spawnTimer;

    /**
     * Loads the battle images; only the first call loads them.
     */
    public static final void init() {
        BattleResources.loadImages();
    }

    /**
     * The battle is laid out for this 240x320 screen, so design values are taken as they are.
     */
    public static final int scale(int value) {
        return value;
    }

    public static final int scaleSpeed(int value) {
        return scale(value);
    }

    /**
     * level sets the number of enemies (4 plus 2 a level) and the types they are drawn from; the
     * other values are the fleet's upgrade levels of Ship's categories 0 to 4.
     */
    public World(int level, int reactor, int engine, int shield, int laser, int rockets) {
        this.level = Math.max(level, 0);
        entities = new Vector();
        player = new PlayerShip(this, reactor, engine, shield, laser, rockets);
        enemiesLeft = 4 + 2 * this.level;
        spawnTimer = 0;
    }

    public final void addEntity(Entity e) {
        entities.addElement(e);
    }

    /**
     * Every third enemy follows a wave path; the others drift down.
     */
    private void spawnEnemy() {
        int type = enemyTypes[GameEngine.randomRange(0, Math.min(level / 2, enemyTypes.length - 1))];
        int[] waves = null;
        if (enemiesLeft % 3 == 0) {
            waves = wavePaths[GameEngine.randomRange(0, wavePaths.length - 1)];
        }
        Enemy enemy = new Enemy(this, type, waves);
        enemy.setPosition(MathUtil.toFixed(GameEngine.randomRange(30, 210)), -MathUtil.half(enemy.hitHeight));
        if (waves != null) {
            enemy.setVelocity(waveVelX[waves[0]], waveVelY[waves[0]]);
        }
        addEntity(enemy);
        enemiesLeft--;
    }

    /**
     * Bursts into sparks spread by burstSpread (baseSpeed when it is 0): the player's side shows the
     * first frame range, the enemies' the second. Projectiles burst smaller.
     */
    public final void onEntityKilled(int x, int y, int sourceId, int team, int burstSpread, int hitDamage) {
        int spread = burstSpread > 0 ? burstSpread : baseSpeed;
        int[] range = Spark.frameRanges[team == 0 ? 0 : 1];
        int count = sourceId == 0 ? 8 : 3;
        for (int i = 0; i < count; i++) {
            Spark spark = new Spark(this, GameEngine.randomRange(-spread, spread), GameEngine.randomRange(-spread, spread));
            spark.setPosition(x, y);
            spark.setRange(range[0], range[1]);
            addEntity(spark);
        }
    }

    /**
     * Projectiles (body false) hit only bodies. Each side takes the other's hitDamage.
     */
    private void hit(Entity a, Entity b) {
        if (a.health <= 0 || b.health <= 0 || (!a.body && !b.body)) {
            return;
        }
        if (a.collidesWith(b)) {
            int damageToA = b.hitDamage;
            b.damage(a.hitDamage);
            a.damage(damageToA);
        }
    }

    /**
     * Runs the battle for ms milliseconds. Returns 1 once every enemy of the level has come and
     * gone with the player alive, -1 once the player's health is gone, else 0.
     */
    public final int advance(long ms) {
        int dt = MathUtil.fromMillis(ms);
        if (enemiesLeft > 0) {
            spawnTimer -= ms;
            if (spawnTimer <= 0) {
                spawnTimer = Math.max(2000 - 100 * level, 800);
                spawnEnemy();
            }
        }
        player.update(dt);
        // Shots and sparks added while these update first move on the next call.
        int count = entities.size();
        for (int i = 0; i < count; i++) {
            Entity e = (Entity) entities.elementAt(i);
            if (e.update(dt) <= 0) {
                e.health = 0;
            }
        }
        // The enemies' side against the player's; sparks hit nothing.
        for (int i = 0; i < count; i++) {
            Entity e = (Entity) entities.elementAt(i);
            if (e.team != 0 && !(e instanceof Spark)) {
                hit(e, player);
                for (int j = 0; j < count; j++) {
                    Entity other = (Entity) entities.elementAt(j);
                    if (other.team == 0) {
                        hit(e, other);
                    }
                }
            }
        }
        boolean enemiesGone = enemiesLeft == 0;
        for (int i = entities.size() - 1; i >= 0; i--) {
            Entity e = (Entity) entities.elementAt(i);
            if (e.health <= 0) {
                entities.removeElementAt(i);
            } else if (e instanceof Enemy) {
                enemiesGone = false;
            }
        }
        if (player.health <= 0) {
            return -1;
        }
        return enemiesGone ? 1 : 0;
    }

    public final void paintWorld(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setColor(0x000010);
        g.fillRect(0, 0, 240, 320);
        for (int i = 0; i < entities.size(); i++) {
            ((Entity) entities.elementAt(i)).draw(g);
        }
        player.draw(g);
    }

    public final void paintHud(Graphics g) {
        player.paintHud(g);
    }
}
