/*
 * A moving battle object with a centred hit box, health, a team and an optional sprite. update
 * adds acceleration times the time step to velocity and clamps it per axis. It then fires the turn
 * hooks on a sign change, moves the position, and sets health to 0 once the box leaves the screen.
 * Positions, sizes and speeds share the MathUtil units of the screen bounds and go through
 * fromFixed only to draw. damage passes kills to the World through onEntityKilled.
 */
import javax.microedition.lcdui.Graphics;

public class Entity extends BattleResources {

    public static final int MAX_SPEED = MathUtil.toFixed(1000);

    // Move
    public int posX;
    public int posY;
    public int hitWidth;
    public int hitHeight;
    public int velX;
    public int velY;
    public int accX;
    public int accY;
    public int maxVelX;
    public int maxVelY;

    // Combat
    public int hitDamage;
    public int health;

    // View
    public int burstSpread;
    public SpriteImage sprite;

    // Gameplay
    public int team;
    public World world;
    public int sourceId;
    public boolean body;

    /**
     * Starts as a body with sourceId -1, so its kills are not reported until a source is set. Speed is
     * capped at MAX_SPEED on each axis.
     */
    public Entity(World _world, int _health, int _hitDamage, int _team) {
        world = _world;
        // Move
        posX = 0;
        posY = 0;
        hitWidth = 0;
        hitHeight = 0;
        velX = 0;
        velY = 0;
        accX = 0;
        accY = 0;
        maxVelX = MAX_SPEED;
        maxVelY = MAX_SPEED;
        // Combat
        health = _health;
        hitDamage = _hitDamage;
        // Gameplay
        team = _team;
        sourceId = -1;
        burstSpread = 0;
        body = true;
    }

    /**
     * Only an entity with positive health is hurt, so the kill report fires once, on the hit that
     * takes health to 0 or below, e.g. 5 minus 8 gives -3 and a later hit does nothing; it also
     * needs sourceId >= 0.
     */
    public void damage(int d) {
        if (health > 0) {
            health -= d;
            if (health <= 0) {
                if (sourceId >= 0) {
                    world.onEntityKilled(posX, posY, sourceId, team, burstSpread, hitDamage);
                }
            }
        }
    }

    public final void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    public final void setHitBox(int x, int y) {
        hitWidth = x;
        hitHeight = y;
    }

    public final void setVelocity(int x, int y) {
        velX = x;
        velY = y;
    }

    public final void setMaxVelocity(int x, int y) {
        maxVelX = x;
        maxVelY = y;
    }

    public final void setAcceleration(int x, int y) {
        accX = x;
        accY = y;
    }

    public void onHorizontalTurn() {
    }

    public void onVerticalTurn() {
    }

    public final void stopHorizontal() {
        velX = 0;
        accX = 0;
    }

    public final void stopVertical() {
        velY = 0;
        accY = 0;
    }

    public int update(int deltaTime) {
        try {
            final int newVelX = MathUtil.mul(accX, deltaTime);
            final int newVelY = MathUtil.mul(accY, deltaTime);

            // Signs are taken before the change so the hooks can compare. A non-positive old value
            // with a non-negative new one counts as a turn, so a speed that stays 0 fires the hook
            // on every update, while -3 to -1 does not.
            final boolean signPosX = velX > 0;
            final boolean signPosY = velY > 0;

            // Clamped to plus or minus the axis maximum, e.g. 900 plus 200 with a maximum of 1000
            // gives 1000.
            velX = Math.min(Math.max(velX + newVelX, -maxVelX), maxVelX);
            velY = Math.min(Math.max(velY + newVelY, -maxVelY), maxVelY);

            if (signPosX && velX <= 0 || !signPosX && velX >= 0) {
                onHorizontalTurn();
            }

            if (signPosY && velY <= 0 || !signPosY && velY >= 0) {
                onVerticalTurn();
            }

            final int dx = MathUtil.mul(velX, deltaTime);
            final int dy = MathUtil.mul(velY, deltaTime);

            posX += dx;
            posY += dy;

            // The entity is removed only when its whole hit box is past the left or right edge;
            // the vertical check is one-sided, off the top for team 0 and off the bottom for any
            // other team.
            if (posX + MathUtil.half(hitWidth) < 0) {
                health = 0;
                return 0;
            }
            if (posX - MathUtil.half(hitWidth) > SCREEN_WIDTH) {
                health = 0;
                return 0;
            }
            if (team == 0) {
                if (posY + MathUtil.half(hitHeight) < 0) {
                    health = 0;
                    return 0;
                }
            }
            else {
                if (posY - MathUtil.half(hitHeight) > SCREEN_HEIGHT) {
                    health = 0;
                    return 0;
                }
            }
        } catch (Exception e) {
            DebugLog.log("Entity::update = " + e);
        }
        return health;
    }

    public void draw(Graphics g) {
        if (sprite != null) {
            // Anchor 0x03 is HCENTER | VCENTER, so the sprite is centred on the position.
            sprite.drawAligned(g, MathUtil.fromFixed(posX), MathUtil.fromFixed(posY), 0x03);
        }
    }

    /**
     * w and h are full sizes, halved like the entity's own. Boxes whose edges only touch still
     * count as overlapping.
     */
    public final boolean overlapsBox(int x, int y, int w, int h) {
        if (posX + MathUtil.half(hitWidth) < x - MathUtil.half(w)) {
            return false;
        }
        if (posX - MathUtil.half(hitWidth) > x + MathUtil.half(w)) {
            return false;
        }
        if (posY + MathUtil.half(hitHeight) < y - MathUtil.half(h)) {
            return false;
        }
        if (posY - MathUtil.half(hitHeight) > y + MathUtil.half(h)) {
            return false;
        }
        return true;
    }

    public final boolean collidesWith(Entity e) {
        return overlapsBox(e.posX, e.posY, e.hitWidth, e.hitHeight);
    }
}
