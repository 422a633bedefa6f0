/*
 * Runs one challenge level of a ball-filling game. Red-free and red balls bounce inside a walled
 * screen while the player presses to grow a circle and releases to drop it as a physics ball,
 * aiming to cover a target percentage of the play area. onCreate reads the level's row from
 * LevelUtils.challenges, and onLoadScene builds the walls, the moving balls and the HUD counters.
 * Each tick, the update handler grows the pressed circle and tests it against walls, placed balls
 * and moving balls. addBall or removeBall then hands off to checkState, whose popups lead through
 * popupListener to restart, which resets the shared flags and totals before rebuilding the scene.
 */
package com.torroro.filler;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.beltetor.R;
import com.torroro.filler.model.MoveObject;
import com.torroro.filler.util.LevelUtils;
import com.torroro.filler.util.Popup;
import com.torroro.filler.util.PrefManager;

import java.util.ArrayList;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.batch.SpriteBatch;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.extension.physics.box2d.util.Vector2Pool;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.MathUtils;

public class Challenge extends BaseGameActivity implements Scene.IOnSceneTouchListener {
	//Layers
	private PhysicsWorld mPhysicsWorld;
	/**
	 * Screen size in pixels, read from PrefManager. It sets the camera, the wall rectangles, the
	 * spawn range and areaTerritory.
	 */
	private int CAMERA_WIDTH;
	private int CAMERA_HEIGHT;
    private HUD hud;
	//Textures
	private BitmapTextureAtlas mTexture;
	private BitmapTextureAtlas mTexture2;
	private BitmapTextureAtlas textTexture;
	private TextureRegion movingBall;
	private TextureRegion movingBallRed;
	private TextureRegion growBall_white;
	private TextureRegion growBall_orange;
	private TextureRegion growBall_green;
	private TextureRegion white_ball_left_back;
	private TextureRegion orange_ball_left_back;
	private TextureRegion green_ball_left_back;
	//Text
    private Font mFont;
    private ChangeableText white_ball_left_text;
    private ChangeableText orange_ball_left_text;
    private ChangeableText green_ball_left_text;
    //SEttings
    private float touchX;
    private float touchY;
    private float speedx;
    private float speedy;
	private int challenge;
	private int normalball;
	private int fastball;
	private int fillerballs;
	private int targetPercent;
	private int challengeType;
	/**
	 * Width in pixels of one HUD counter slot. The white, orange and green counters sit at x 0, 30
	 * and 60, and updateText centres each number inside its slot.
	 */
	private int ball_left_region = 30;
	/**
	 * Colour of the circle being grown: 1 white, 2 orange, 3 green. It is set on press and read by
	 * addBall to pick the texture and the territory total to grow.
	 */
	private int selectedColor = 1;
	//Objects
	private ArrayList<MoveObject> movingShapes;
	/**
	 * Holds the four walls at indices 0 to 3, then every placed ball in placement order. The
	 * update handler relies on that split to choose the collision test.
	 */
	private ArrayList<Shape> addShapes;
	private Sprite circle;
	/**
	 * True while a growing circle follows the finger. addBall and removeBall clear it, and it
	 * gates growth and every collision check in the update handler.
	 */
	private boolean newCircleOn = false;
	/**
	 * Cleared by checkState once a colour meets its target, which sends the next press on to the
	 * next colour in the order white, orange, green.
	 */
	private boolean canAddWhite = true;
	private boolean canAddOrange = true;
	private boolean canAddGreen = true;
    /**
     * Presses left per colour. A press spends one as soon as the circle appears, so a circle later
     * destroyed by a moving ball still uses it up.
     */
    private int maxBallCanAdd_white;
    private int maxBallCanAdd_orange;
    private int maxBallCanAdd_green;
    /**
     * Denominator for every percentage: 60% of the screen area in square pixels, floored. For
     * example, 800x480 gives 384000 * 0.6 = 230400.
     */
    private double areaTerritory;

    /**
     * Shows the intro popup on the next onLoadScene. onLoadScene clears it, and onNext sets it
     * again, so a retry skips the intro but a new level shows it.
     */
    private boolean needDesc = true;

    @Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		getWindow().setBackgroundDrawableResource(R.drawable.game_back);

        Intent intent = getIntent();
        // Falls back to challenge 0 when the launching intent carries no index.
        challenge = intent.getIntExtra("challenge", 0);

		// Columns of a challenge row: 0 normal balls, 1 fast balls, 2 filler presses, 3 challenge
		// type, 4 target percent.
		normalball = LevelUtils.challenges[challenge][0];
		fastball = LevelUtils.challenges[challenge][1];
		fillerballs = LevelUtils.challenges[challenge][2];
		challengeType = LevelUtils.challenges[challenge][3];
		targetPercent = LevelUtils.challenges[challenge][4];

        CAMERA_WIDTH = PrefManager.getInstance(this).getInt("CAMERA_WIDTH");
        CAMERA_HEIGHT = PrefManager.getInstance(this).getInt("CAMERA_HEIGHT");

        // The width times height product is computed in int, then scaled and floored.
        areaTerritory = Math.floor(( CAMERA_WIDTH * CAMERA_HEIGHT ) * 0.60);
	}

	@Override
	public Engine onLoadEngine() {
        // AndEngine's BaseGameActivity.onCreate calls onLoadEngine. That runs inside
        // super.onCreate, before onCreate above reads the size, so the size is read again here.
        CAMERA_WIDTH = PrefManager.getInstance(this).getInt("CAMERA_WIDTH");
        CAMERA_HEIGHT = PrefManager.getInstance(this).getInt("CAMERA_HEIGHT");

		Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
        hud = new HUD();
        camera.setHUD(hud);
		EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, 
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera).setNeedsSound(true);
		// Touch events are delivered on the update thread, so onSceneTouchEvent and the update
		// handler see circle and newCircleOn from the same thread.
		engineOptions.getTouchOptions().setRunOnUpdateThread(true);
		return new Engine(engineOptions);
	}

	@Override
	public void onLoadResources() {
		// The layout within the large atlas puts the white and orange grow balls on the top row,
		// at x 0 and 481. The HUD backs and moving balls sit from y 481 down. The green grow ball
		// gets its own atlas.
		mTexture = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTexture2 = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        textTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        
		// Every asset name below is resolved under gfx/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		growBall_white = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, this, "grow_ball_white.png", 0, 0);
		growBall_orange = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, this, "grow_ball_orange.png", 481, 0);
		 
		growBall_green = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture2, this, "grow_ball_green.png", 0, 0);
		
		white_ball_left_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, this, "grow_ball_white_left_30.png", 0, 481);

        orange_ball_left_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, this, "grow_ball_orange_left_30.png", 31, 481);

        green_ball_left_back = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, this, "grow_ball_green_left_30.png", 62, 481);
		//movableBall
		movingBall = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, this, "moving_ball_24.png", 93, 481);
		movingBallRed = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTexture, this, "moving_ball_24_red.png", 169, 541);
		//font
        this.mFont = new Font(textTexture, Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD), 16, true, Color.RED);

        // Textures and the font must be loaded here, before onLoadScene creates sprites and texts
        // from them.
        this.mEngine.getTextureManager().loadTextures(mTexture, mTexture2, textTexture);
        this.mEngine.getFontManager().loadFont(this.mFont);
	}

	@Override
	public Scene onLoadScene() {
		Scene scene = new Scene();
		scene.setBackground(new ColorBackground(0.09804f, 0.6274f, 0.8784f));
		scene.setBackgroundEnabled(true);
		scene.setOnSceneTouchListener(this);

		// The world steps 25 times per second, with Earth gravity along +y, which is screen-down.
		// The moving balls have their speed reset every tick, but placed balls are dynamic bodies
		// and fall under it.
		mPhysicsWorld = new FixedStepPhysicsWorld(25, new Vector2(0, SensorManager.GRAVITY_EARTH), false);


        // The type decides how many colours are used and splits fillerballs by integer division.
        // For example, 10 presses in type 3 gives 3 per colour, and the remainder is never used.
        // Any type other than 1 or 2 gets three colours.
        if(challengeType==1) {
            maxBallCanAdd_white = fillerballs;
            maxBallCanAdd_orange = 0;
            maxBallCanAdd_green = 0;
            Sprite white_left_sprite = new Sprite(0, 0, white_ball_left_back);
            // Each counter is created with "0" and room for two characters.
            white_ball_left_text = new ChangeableText(1, 1, mFont, String.valueOf(0), 2);
            hud.attachChild(white_left_sprite);
            hud.attachChild(white_ball_left_text);
        } else if(challengeType==2){
            maxBallCanAdd_white = fillerballs/2;
            maxBallCanAdd_orange = fillerballs/2;
            maxBallCanAdd_green = 0;
            Sprite white_left_sprite = new Sprite(0, 0, white_ball_left_back);
            Sprite orange_left_sprite = new Sprite(ball_left_region, 0, orange_ball_left_back);
            white_ball_left_text = new ChangeableText(1, 1, mFont, String.valueOf(0), 2);
            orange_ball_left_text = new ChangeableText(1, 1, mFont, String.valueOf(0), 2);
            hud.attachChild(white_left_sprite);
            hud.attachChild(orange_left_sprite);
            hud.attachChild(white_ball_left_text);
            hud.attachChild(orange_ball_left_text);
        } else {
            maxBallCanAdd_white = fillerballs/3;
            maxBallCanAdd_orange = fillerballs/3;
            maxBallCanAdd_green = fillerballs/3;
            Sprite white_left_sprite = new Sprite(0, 0, white_ball_left_back);
            Sprite orange_left_sprite = new Sprite(ball_left_region, 0, orange_ball_left_back);
            Sprite green_left_sprite = new Sprite(ball_left_region*2, 0, green_ball_left_back);
            white_ball_left_text = new ChangeableText(1, 1, mFont, String.valueOf(0), 2);
            orange_ball_left_text = new ChangeableText(1, 1, mFont, String.valueOf(0), 2);
            green_ball_left_text = new ChangeableText(1, 1, mFont, String.valueOf(0), 2);
            hud.attachChild(white_left_sprite);
            hud.attachChild(orange_left_sprite);
            hud.attachChild(green_left_sprite);
            hud.attachChild(white_ball_left_text);
            hud.attachChild(orange_ball_left_text);
            hud.attachChild(green_ball_left_text);
        }
        // Centres the freshly created "0" labels in their slots.
        updateText();

		addShapes = new ArrayList<Shape>();
		// Each wall is a one-pixel rectangle just outside a screen edge: the ground at y = height,
		// the roof at y = -1, the left wall at x = -1 and the right wall at x = width. They must
		// be added first so they occupy indices 0 to 3 of addShapes.
		final Shape ground = new Rectangle(0, CAMERA_HEIGHT, CAMERA_WIDTH, 1);
		addShapes.add(ground);
		final Shape roof = new Rectangle(0, -1, CAMERA_WIDTH, 1);
		addShapes.add(roof);
		final Shape left = new Rectangle(-1, 0, 1, CAMERA_HEIGHT);
		addShapes.add(left);
		final Shape right = new Rectangle(CAMERA_WIDTH, 0, 1, CAMERA_HEIGHT);
		addShapes.add(right);
		PhysicsFactory.createBoxBody(this.mPhysicsWorld, ground, BodyDef.BodyType.StaticBody, LevelUtils.WALL_DEF);
		PhysicsFactory.createBoxBody(this.mPhysicsWorld, roof, BodyDef.BodyType.StaticBody, LevelUtils.WALL_DEF);
		PhysicsFactory.createBoxBody(this.mPhysicsWorld, left, BodyDef.BodyType.StaticBody, LevelUtils.WALL_DEF);
		PhysicsFactory.createBoxBody(this.mPhysicsWorld, right, BodyDef.BodyType.StaticBody, LevelUtils.WALL_DEF);
		scene.attachChild(ground);
		scene.attachChild(roof);
		scene.attachChild(left);
		scene.attachChild(right);
		movingShapes = new ArrayList<MoveObject>();
        float random_x;
        float random_y;
        float dir_x;
        float dir_y;
        Sprite face;
        SpriteBatch spriteBatch;
        Vector2 velocity;
        Body body;
		// One batch draws all normal balls from mTexture. It is sized to normalball and only
		// submitted after every face is attached.
		spriteBatch = new SpriteBatch(mTexture, normalball);
		for (int i = 0; i < normalball; i++) {
			// Spawns stay at least 30 px inside each edge. Each direction component is random in
			// [-1, 1], but the update handler soon snaps both components to plus or minus SPEED,
			// so only the signs survive.
			random_x = MathUtils.random(30f, CAMERA_WIDTH - 30f);
			random_y = MathUtils.random(30f, CAMERA_HEIGHT - 30f);
			dir_x = MathUtils.random(-1f, 1f);
			dir_y = MathUtils.random(-1f, 1f);
			face = new Sprite(random_x, random_y, movingBall);
			body = PhysicsFactory.createCircleBody(this.mPhysicsWorld, face, BodyDef.BodyType.DynamicBody, LevelUtils.BOUNCE_DEF);
			velocity = Vector2Pool.obtain(LevelUtils.SPEED*dir_x, LevelUtils.SPEED*dir_y);
			body.setLinearVelocity(velocity);
            // The velocity vector is taken from and returned to Vector2Pool instead of being
            // allocated for every ball.
            Vector2Pool.recycle(velocity);
			spriteBatch.attachChild(face);
            MoveObject mo = new MoveObject();
            mo.shape = face;
            mo.body = body;
            mo.type = 1;
			movingShapes.add(mo);
			// The connector copies the body position onto the sprite each step but not its
			// rotation.
			this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(face, body, true, false));
		}
        spriteBatch.submit();
		scene.attachChild(spriteBatch);

        // Fast balls use the red texture, SPEED2 and type 2. The block is skipped entirely when
        // the level has none, so no empty batch is built.
        if(fastball>0) {
            spriteBatch = new SpriteBatch(mTexture, fastball);
            for (int i = 0; i < fastball; i++) {
                random_x = MathUtils.random(30f, CAMERA_WIDTH - 30f);
                random_y = MathUtils.random(30f, CAMERA_HEIGHT - 30f);
                dir_x = MathUtils.random(-1f, 1f);
                dir_y = MathUtils.random(-1f, 1f);
                face = new Sprite(random_x, random_y, movingBallRed);
                body = PhysicsFactory.createCircleBody(this.mPhysicsWorld, face, BodyDef.BodyType.DynamicBody, LevelUtils.BOUNCE_DEF);
                velocity = Vector2Pool.obtain(LevelUtils.SPEED2 * dir_x, LevelUtils.SPEED2 * dir_y);
                body.setLinearVelocity(velocity);
                Vector2Pool.recycle(velocity);
                spriteBatch.attachChild(face);
                MoveObject mo = new MoveObject();
                mo.shape = face;
                mo.body = body;
                mo.type = 2;
                movingShapes.add(mo);
                this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(face, body, true, false));
            }
            spriteBatch.submit();
            scene.attachChild(spriteBatch);
        }

		// Both handlers run every frame: the world moves the bodies, and updateHandler enforces
		// speeds and tests the growing circle.
		scene.registerUpdateHandler(mPhysicsWorld);
		scene.registerUpdateHandler(updateHandler);

        // The type 1 intro ends with "% !", while other types append the second description string
        // after the percent.
        if(needDesc) {
            needDesc = false;
            if(challengeType == 1) {
                Popup.add(getString(R.string.challenge_text)+" "+targetPercent+"% !", -1, false, true, this, popupListener, true);
            } else {
                Popup.add(getString(R.string.challenge_text)+" "+targetPercent+"% "+getString(R.string.challenge_text2), -1, false, true, this, popupListener, true);
            }
        }
		return scene;
	}

    /**
     * Centres each label in its 30 px slot as (30 - size) / 2. The int cast applies to the
     * difference before the integer halving. For example, a width of 9.5 gives (int) 20.5 = 20,
     * then 10. Slots 2 and 3 are shifted by 30 and 60.
     */
    private void updateText() {
        int w, h;
        if(challengeType==1) {
            w = (int) (ball_left_region - white_ball_left_text.getWidth())/2;
            h = (int) (ball_left_region - white_ball_left_text.getHeight())/2;
            white_ball_left_text.setPosition(w, h);
        } else if(challengeType==2){
            w = (int) (ball_left_region - white_ball_left_text.getWidth())/2;
            h = (int) (ball_left_region - white_ball_left_text.getHeight())/2;
            white_ball_left_text.setPosition(w, h);

            w = (int) (ball_left_region - orange_ball_left_text.getWidth())/2;
            h = (int) (ball_left_region - orange_ball_left_text.getHeight())/2;
            orange_ball_left_text.setPosition(ball_left_region+w, h);
        } else {
            w = (int) (ball_left_region - white_ball_left_text.getWidth())/2;
            h = (int) (ball_left_region - white_ball_left_text.getHeight())/2;
            white_ball_left_text.setPosition(w, h);

            w = (int) (ball_left_region - orange_ball_left_text.getWidth())/2;
            h = (int) (ball_left_region - orange_ball_left_text.getHeight())/2;
            orange_ball_left_text.setPosition(ball_left_region+w, h);

            w = (int) (ball_left_region - green_ball_left_text.getWidth())/2;
            h = (int) (ball_left_region - green_ball_left_text.getHeight())/2;
            green_ball_left_text.setPosition(ball_left_region*2+w, h);
        }

    }

    @Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Touches are ignored while no physics world exists.
		if (this.mPhysicsWorld != null) {
			if (pSceneTouchEvent.isActionDown()) {
				touchX = pSceneTouchEvent.getX();
				touchY = pSceneTouchEvent.getY();
				// A press picks the first colour that is still allowed and has presses left, so
				// white is used up before orange and orange before green. If none is left, the
				// press is consumed but creates nothing.
				if (canAddWhite && maxBallCanAdd_white>0) {
					circle = new Sprite(touchX, touchY, growBall_white);
                    maxBallCanAdd_white--;
					// The circle starts at 10% scale. The unscaled width is used for the offset
					// because the scale is applied about the sprite's centre, which keeps the
					// touch point near the middle of the visible circle.
					circle.setScale(0.1f);
					circle.setPosition(touchX - circle.getWidth() / 2,
							touchY - circle.getWidth() / 2);
					this.mEngine.getScene().attachChild(circle);
					newCircleOn = true;
                    selectedColor = 1;
				} else if (canAddOrange && maxBallCanAdd_orange>0) {
					circle = new Sprite(touchX, touchY, growBall_orange);
                    maxBallCanAdd_orange--;
					circle.setScale(0.1f);
					circle.setPosition(touchX - circle.getWidth() / 2,
							touchY - circle.getWidth() / 2);
					this.mEngine.getScene().attachChild(circle);
					newCircleOn = true;
                    selectedColor = 2;
				} else if (canAddGreen && maxBallCanAdd_green>0) {
					circle = new Sprite(touchX, touchY, growBall_green);
                    maxBallCanAdd_green--;
					circle.setScale(0.1f);
					circle.setPosition(touchX - circle.getWidth() / 2,
							touchY - circle.getWidth() / 2);
					this.mEngine.getScene().attachChild(circle);
					newCircleOn = true;
                    selectedColor = 3;
				}
				return true;
			} else if (pSceneTouchEvent.isActionMove()) {
				if (newCircleOn) {
					touchX = pSceneTouchEvent.getX();
					touchY = pSceneTouchEvent.getY();
					this.circle.setPosition(touchX - circle.getWidth() / 2,
							touchY - circle.getWidth() / 2);
				}
			} else if (pSceneTouchEvent.isActionUp()) {
				if (newCircleOn) {
					addBall(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
							circle);
				}
			}
			return false;
		} else {
			return false;
		}
	}

    /**
     * Per-frame logic: it grows the active circle, holds every moving ball at its fixed speed, and
     * ends the circle when it touches something.
     */
    public IUpdateHandler updateHandler = new IUpdateHandler() {
        @Override
        public void onUpdate(float pSecondsElapsed) {
            Vector2 vec;
            Vector2 velocity;
            if (newCircleOn) {
                // Scale grows by LevelUtils.GROW each frame, so a circle's size depends on how
                // many frames it was held.
                circle.setScale(circle.getScaleX() + LevelUtils.GROW);
            }
            for (int k = normalball + fastball - 1; k >= 0; k--) {
                // keep every moving ball at its fixed speed, preserving its direction
                vec = movingShapes.get(k).body.getLinearVelocity();
                // A zero component counts as positive. For example, a type 1 velocity of (-3, 0)
                // becomes (-SPEED, SPEED), and a type 2 velocity of (2, -5) becomes (SPEED2,
                // -SPEED2).
                if (vec.x < 0) {
                    if (movingShapes.get(k).type == 1) {
                        speedx = -LevelUtils.SPEED;
                    } else if (movingShapes.get(k).type == 2) {
                        speedx = -LevelUtils.SPEED2;
                    }
                } else {
                    if (movingShapes.get(k).type == 1) {
                        speedx = LevelUtils.SPEED;
                    } else if (movingShapes.get(k).type == 2) {
                        speedx = LevelUtils.SPEED2;
                    }
                }
                if (vec.y < 0) {
                    if (movingShapes.get(k).type == 1) {
                        speedy = -LevelUtils.SPEED;
                    } else if (movingShapes.get(k).type == 2) {
                        speedy = -LevelUtils.SPEED2;
                    }
                } else {
                    if (movingShapes.get(k).type == 1) {
                        speedy = LevelUtils.SPEED;
                    } else if (movingShapes.get(k).type == 2) {
                        speedy = LevelUtils.SPEED2;
                    }
                }
                velocity = Vector2Pool.obtain(speedx, speedy);
                movingShapes.get(k).body.setLinearVelocity(velocity);
                Vector2Pool.recycle(velocity);

                // These checks sit inside the moving-ball loop. Once a hit clears newCircleOn, the
                // remaining iterations and remaining checks all skip.
                if (newCircleOn) {
                    try {
                        // Walls and placed balls are tested before moving balls, so a circle
                        // touching both is placed rather than lost.
                        for (int i = addShapes.size() - 1; i >= 0; i--) {
                            // Indices below 4 are the wall rectangles and use a plain shape
                            // overlap. Placed balls use LevelUtils.computeDistance instead.
                            if (i < 4) {
                                if (newCircleOn
                                        && addShapes.get(i)
                                        .collidesWith(circle)) {
                                    // A hit freezes the circle at its current size and places it
                                    // at the last touch position.
                                    addBall(touchX, touchY, circle);
                                }
                            } else {
                                if (newCircleOn
                                        && LevelUtils.computeDistance(
                                        addShapes.get(i), circle)) {
                                    addBall(touchX, touchY, circle);
                                }
                            }
                        }
                        if (newCircleOn) {
                            for (MoveObject obj : movingShapes) {
                                if (newCircleOn
                                        && LevelUtils.computeDistanceMove(obj.shape, circle)) {
                                    removeBall(circle);
                                }
                            }
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        @Override
        public void reset() {
        }
    };

    @Override
    public void onLoadComplete() {

    }

    /**
     * Replaces the growing sprite with a fresh sprite of the chosen colour plus a dynamic circle
     * body. It then adds its area to that colour's total and judges the result.
     */
    private void addBall(float pX, float pY, Sprite c) {
		Sprite face = null;
		this.mEngine.getScene().detachChild(c);
        if(selectedColor==1) {
            face = new Sprite(pX - c.getWidth() / 2, pY - c.getWidth() / 2,
                    growBall_white);
        } else if(selectedColor==2) {
            face = new Sprite(pX - c.getWidth() / 2, pY - c.getWidth() / 2,
                    growBall_orange);
        } else if(selectedColor==3) {
            face = new Sprite(pX - c.getWidth() / 2, pY - c.getWidth() / 2,
                    growBall_green);
        }
		// The grown scale is copied so the placed ball keeps the size the circle reached.
		face.setScale(c.getScaleX());
		final Body body = PhysicsFactory.createCircleBody(this.mPhysicsWorld,
				face, BodyDef.BodyType.DynamicBody, LevelUtils.NEW_BALL_DEF);
		this.mEngine.getScene().attachChild(face);
		this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(face,
				body, true, false));
		// Appended after the walls, so later circles are tested against this ball with
		// computeDistance.
		addShapes.add(face);
		newCircleOn = false;

        // The area added is pi r squared with r = width * scale / 2, floored. For example, a width
        // of 160 at scale 0.5 gives r = 40 and floor(5026.5...) = 5026, which on an 800x480 screen
        // is floor(5026 / 230400 * 100) = 2%.
        if(selectedColor==1) {
            territory += Math.floor(Math.PI * Math.pow(c.getWidth()*c.getScaleX()/2, 2));
        } else if(selectedColor==2) {
            territory2 += Math.floor(Math.PI * Math.pow(c.getWidth()*c.getScaleX()/2, 2));
        } else  {
            territory3 += Math.floor(Math.PI * Math.pow(c.getWidth()*c.getScaleX()/2, 2));
        }
        // The HUD counters show each colour's floored percentage of areaTerritory, replacing the
        // initial "0". A type outside 1 to 3 updates no label.
        if(challengeType==1) {
            white_ball_left_text.setText(String.valueOf((int)(Math.floor(territory/areaTerritory*100))));
        } else if(challengeType==2){
            white_ball_left_text.setText(String.valueOf((int)(Math.floor(territory/areaTerritory*100))));
            orange_ball_left_text.setText(String.valueOf((int) (Math.floor(territory2/areaTerritory*100))));
        } else if(challengeType==3) {
            white_ball_left_text.setText(String.valueOf((int)(Math.floor(territory/areaTerritory*100))));
            orange_ball_left_text.setText(String.valueOf((int) (Math.floor(territory2/areaTerritory*100))));
            green_ball_left_text.setText(String.valueOf((int)(Math.floor(territory3/areaTerritory*100))));
        }
        updateText();
        // Every placed ball is judged immediately, and checkState may end the level from here.
        checkState();
	}

    private Popup.PopupListener popupListener = new Popup.PopupListener() {
        @Override
        public void onRetry() {
            restart();
        }

        @Override
        public void onNext() {
            // Advances to the next row of LevelUtils.challenges before restarting, so that row
            // must exist. Setting needDesc brings back the intro popup for the new level.
            needDesc = true;
            challenge++;
            normalball = LevelUtils.challenges[challenge][0];
            fastball = LevelUtils.challenges[challenge][1];
            fillerballs = LevelUtils.challenges[challenge][2];
            challengeType = LevelUtils.challenges[challenge][3];
            targetPercent = LevelUtils.challenges[challenge][4];
            restart();
        }

        @Override
        public void onList() {
            // Closes this activity.
            finish();
        }
    };

    /**
     * Floored areas in square pixels of all placed white, orange and green balls. restart sets
     * them back to zero.
     */
    private double territory;
    private double territory2;
    private double territory3;

	/**
	 * The circle never received a body, so detaching its sprite is enough. The press was already
	 * spent when the circle appeared.
	 */
	private void removeBall(Sprite sprite) {
		this.mEngine.getScene().detachChild(sprite);
        newCircleOn = false;
        checkState();
	}

	/**
	 * Judges the colour being placed after every placed ball or lost circle. Colours go in order:
	 * white, then orange, then green. If the current colour reaches targetPercent, its canAdd flag
	 * is cleared so the next press takes the next colour, and on the last colour the challenge is
	 * complete. Falling short queues the failure popup. Type 1 has only white, so every call ends
	 * in a popup.
	 */
	private void checkState() {
		if(challengeType == 1) {
            // The floored percentage is compared with the target. For example, 115200 of 230400
            // gives 50, which meets a 50% target.
            if((int)(Math.floor(territory/areaTerritory*100))>=targetPercent) {
                // Popups are Android UI and this method is reached from the update thread, so each
                // popup is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Records completion under the key "challenge" plus the level index, with
                        // the value 1.
                        PrefManager.getInstance(Challenge.this).setInt("challenge"+challenge, 1);
                        final String str = getString(R.string.challenge_complete_part1) + " " + (challenge+1) + " " + getString(R.string.challenge_complete_part2);
                        // The last challenge passes false instead of true as the third Popup.add
                        // argument.
                        if(challenge+1==LevelUtils.MAX_CHALLENGE) {
                            Popup.add(str, -1, false, false, Challenge.this, popupListener, false);
                        } else {
                            Popup.add(str, -1, true, false, Challenge.this, popupListener, false);
                        }
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final String str = getString(R.string.error_challenge) + " " + targetPercent+"% !";
                        Popup.add(str, -1, false, false, Challenge.this, popupListener, false);
                    }
                });
            }
		} else if(challengeType == 2) {
            // The white stage ends silently once the white share meets the target. Later presses
            // then go to orange, and the next call judges orange.
            if(canAddWhite) {
                if((int)(Math.floor(territory/areaTerritory*100))>=targetPercent) {
                    canAddWhite = false;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final String str = getString(R.string.error_challenge) + " " + targetPercent+" " + getString(R.string.error_challenge_type1);
                            Popup.add(str, -1, false, false, Challenge.this, popupListener, false);
                        }
                    });
                }
            } else {
                // Reached only after the white stage has ended, so only the orange total decides
                // completion.
                if((int)(Math.floor(territory2/areaTerritory*100))>=targetPercent) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PrefManager.getInstance(Challenge.this).setInt("challenge"+challenge, 1);
                            final String str = getString(R.string.challenge_complete_part1) + " " + (challenge+1) + " " + getString(R.string.challenge_complete_part2);
                            if(challenge+1==LevelUtils.MAX_CHALLENGE) {
                                Popup.add(str, -1, false, false, Challenge.this, popupListener, false);
                            } else {
                                Popup.add(str, -1, true, false, Challenge.this, popupListener, false);
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final String str = getString(R.string.error_challenge) + " " + targetPercent+" " + getString(R.string.error_challenge_type2);
                            Popup.add(str, -1, false, false, Challenge.this, popupListener, false);
                        }
                    });
                }
            }
        } else if(challengeType == 3) {
            // Same staging as type 2, with a third stage. White, then orange, must each reach the
            // target before green is judged for completion.
            if(canAddWhite) {
                if((int)(Math.floor(territory/areaTerritory*100))>=targetPercent) {
                    canAddWhite = false;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final String str = getString(R.string.error_challenge) + " " + targetPercent+" " + getString(R.string.error_challenge_type1);
                            Popup.add(str, -1, false, false, Challenge.this, popupListener, false);
                        }
                    });
                }
            } else if(canAddOrange) {
                if((int)(Math.floor(territory2/areaTerritory*100))>=targetPercent) {
                    canAddOrange = false;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final String str = getString(R.string.error_challenge) + " " + targetPercent+" " + getString(R.string.error_challenge_type2);
                            Popup.add(str, -1, false, false, Challenge.this, popupListener, false);
                        }
                    });
                }
            } else {
                // Green is the last stage, so meeting the target here completes the challenge.
                if((int)(Math.floor(territory3/areaTerritory*100))>=targetPercent) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PrefManager.getInstance(Challenge.this).setInt("challenge"+challenge, 1);
                            final String str = getString(R.string.challenge_complete_part1) + " " + (challenge+1) + " " + getString(R.string.challenge_complete_part2);
                            if(challenge+1==LevelUtils.MAX_CHALLENGE) {
                                Popup.add(str, -1, false, false, Challenge.this, popupListener, false);
                            } else {
                                Popup.add(str, -1, true, false, Challenge.this, popupListener, false);
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final String str = getString(R.string.error_challenge) + " " + targetPercent + " " + getString(R.string.error_challenge_type3);
                            Popup.add(str, -1, false, false, Challenge.this, popupListener, false);
                        }
                    });
                }
            }
        }
	}

	private void restart() {
        // onLoadScene attaches the counters to hud, so the old HUD is emptied and a fresh one is
        // installed on the camera before rebuilding.
        this.hud.detachChildren();
        hud = new HUD();
        Camera camera = this.mEngine.getCamera();
        camera.setHUD(hud);
		// Removes the engine's update handlers before the world is torn down.
		this.mEngine.clearUpdateHandlers();
		// Connectors are cleared and the Box2D world is disposed. The field is set to null so
		// touches are ignored until onLoadScene creates a new world.
		this.mPhysicsWorld.clearPhysicsConnectors();
		this.mPhysicsWorld.dispose();
		this.mPhysicsWorld = null;
		addShapes = null;
		movingShapes = null;
		// Resets the stage flags and area totals. The per-colour press counts are set again by
		// onLoadScene from the current fillerballs.
		newCircleOn = false;
		canAddWhite = true;
		canAddOrange = true;
		canAddGreen = true;
		territory = 0;
		territory2 = 0;
        territory3 = 0;
		// onLoadScene reads the level fields, which onNext may have advanced, and builds the new
		// world, walls, balls and HUD.
		mEngine.setScene(null);
		mEngine.setScene(onLoadScene());
		// Started only once the new scene is set, so no tick of the old scene steps the disposed
		// world.
		this.mEngine.start();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Menu and Back skip the superclass handler, report the key as unhandled, and open a popup
        // with empty text that uses the same listener.
        if ((keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_BACK)) {
            Popup.add("", -1, false, false, this, popupListener, true);
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
