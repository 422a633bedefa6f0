/*
 * An Android activity runs one level of a game built on AndEngine and Box2D: moving balls bounce
 * around the screen while the player grows coloured balls to cover a target share of it. onCreate
 * reads the level's row from LevelUtils.levels, and the engine callbacks then build the camera,
 * the textures and a scene that depends on those values. A touch down starts a small ball that the
 * update handler grows each tick. The ball is fixed into the physics world on touch up or when it
 * meets a wall or a placed ball, and it is discarded if it meets a moving ball. Each placed ball
 * adds its area to territory, and checkState compares that total with the targets to post a Popup,
 * whose listener rebuilds the scene in place to retry or go on.
 */
package com.torroro.filler;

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

public class Level extends BaseGameActivity implements Scene.IOnSceneTouchListener {
	// ===========================================================
	// Fields
	// ===========================================================
	private float speedx;
	/**
	 * speedx and speedy are scratch values that onUpdate writes for one moving ball and reads back
	 * at once to reset its velocity, so nothing in them carries over from one ball to the next.
	 */
	private float speedy;

	/**
	 * Screen size comes from PrefManager and drives the camera, the wall positions, the HUD
	 * layout, the spawn range and the target area.
	 */
	private int CAMERA_WIDTH;
	private int CAMERA_HEIGHT;

	private HUD hud;
	private Font mFont;

	private BitmapTextureAtlas mTexture;
	private BitmapTextureAtlas mTexture2;
	private BitmapTextureAtlas textTexture;

	/**
	 * The growing-ball images come in one region per colour, and selectedColor picks which one
	 * addBall uses.
	 */
	private TextureRegion growBall_white, growBall_green, growBall_orange;
	private TextureRegion white_ball_left_back, orange_ball_left_back, green_ball_left_back;
	private TextureRegion status_back;
	private TextureRegion movingBall;
	private TextureRegion movingBallRed;

	/**
	 * The ball counters sit in 30 px tiles along the top-left at x = 0, 30 and 60, and the fill
	 * percentage sits in a 60 px tile in the bottom-right corner.
	 */
	private int ball_left_region = 30;
	private int status_region = 60;
	/**
	 * selectedColor is 1 for white, 2 for orange and 3 for green; it is set on touch down and read
	 * by addBall. newCircleOn stays true while a growing ball is in hand and gates growth,
	 * dragging and every collision check.
	 */
	private int selectedColor = 1;
	private boolean newCircleOn = false;
	private float touchX, touchY;

	/**
	 * The first three columns of the level row give these counts, and the update loop indexes
	 * movingShapes from normalball + fastball - 1 down to 0, so the list must hold exactly that
	 * many entries.
	 */
	private int normalball;
	private int fastball;
	private int fillerballs;
	/**
	 * These are the balls left per colour; fillerballs is split with integer division, so 7 filler
	 * balls on levelType 3 gives 2 of each colour.
	 */
	private int maxBallCanAdd_white;
	private int maxBallCanAdd_orange;
	private int maxBallCanAdd_green;
	/**
	 * Both are thresholds on the number of balls left, checked in getStar.
	 */
	private int star3, star2;

	private PhysicsWorld mPhysicsWorld;
	private ArrayList<Shape> addShapes;
	private ArrayList<MoveObject> movingShapes;
	private Sprite circle;
	/**
	 * territory is the summed area of the placed balls, in square pixels. areaTerritory is 60% of
	 * the screen, floored: 800 x 480 gives 230400. areaTerritoryPart is one colour's stage of that
	 * target, which is 76800 on levelType 3.
	 */
	private double territory;
	private double areaTerritory;
	private double areaTerritoryPart;

	/**
	 * On levelType 2 and 3, checkState clears a flag once its stage is filled, so the next touch
	 * falls through to the next colour in onSceneTouchEvent.
	 */
	private boolean canAddWhite = true;
	private boolean canAddOrange = true;
	private boolean canAddGreen = true;

	private ChangeableText white_ball_left_text;
	private ChangeableText orange_ball_left_text;
	private ChangeableText green_ball_left_text;
	private ChangeableText status_text;
	private int level;
	private int levelType;

	/**
	 * Popup calls back into this listener; each path reuses this same activity instance rather
	 * than starting a new one.
	 */
	private Popup.PopupListener popupListener = new Popup.PopupListener() {

		@Override
		public void onRetry() {
			restart();
		}

		@Override
		public void onNext() {
			// onCreate does not run again here, so the row values and the targets are rederived
			// before restart(), whose onLoadScene reads them.
			level++;
			normalball = LevelUtils.levels[level][0];
			fastball = LevelUtils.levels[level][1];
			fillerballs = LevelUtils.levels[level][2];
			levelType = LevelUtils.levels[level][3];
			star3 = LevelUtils.levels[level][4];
			star2 = LevelUtils.levels[level][5];

			// The screen product is taken in int arithmetic first, then scaled by 0.6 as a double.
			areaTerritory = Math.floor(CAMERA_WIDTH * CAMERA_HEIGHT * 0.6);

			if (levelType == 1) {
				areaTerritoryPart = areaTerritory;
			} else if (levelType == 2) {
				areaTerritoryPart = areaTerritory / 2;
			} else if (levelType == 3) {
				areaTerritoryPart = areaTerritory / 3;
			}
			restart();
		}

		@Override
		public void onList() {
			finish();
		}

	};

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// Without the extra, level 0 is played.
		level = getIntent().getIntExtra("level", 0);
		normalball = LevelUtils.levels[level][0];
		fastball = LevelUtils.levels[level][1];
		fillerballs = LevelUtils.levels[level][2];
		levelType = LevelUtils.levels[level][3];
		star3 = LevelUtils.levels[level][4];
		star2 = LevelUtils.levels[level][5];

		// The screen size is read here, before the engine exists, so the target areas can be fixed
		// before any scene is built.
		CAMERA_WIDTH = PrefManager.getInstance(this).getInt("CAMERA_WIDTH");
		CAMERA_HEIGHT = PrefManager.getInstance(this).getInt("CAMERA_HEIGHT");

		areaTerritory = Math.floor(CAMERA_WIDTH * CAMERA_HEIGHT * 0.6);

		if (levelType == 1) {
			areaTerritoryPart = areaTerritory;
		} else if (levelType == 2) {
			areaTerritoryPart = areaTerritory / 2;
		} else if (levelType == 3) {
			areaTerritoryPart = areaTerritory / 3;
		}
	}

	@Override
	public Engine onLoadEngine() {
		CAMERA_WIDTH = PrefManager.getInstance(this).getInt("CAMERA_WIDTH");
		CAMERA_HEIGHT = PrefManager.getInstance(this).getInt("CAMERA_HEIGHT");

		// The camera spans exactly the stored screen size at the origin, so scene coordinates
		// equal camera pixels. The HUD is attached to the camera and does not move with the scene.
		final Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		hud = new HUD();
		camera.setHUD(hud);

		// The first argument asks for fullscreen, and RatioResolutionPolicy keeps the camera's
		// aspect ratio on any display.
		EngineOptions engineOptions = new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(
						CAMERA_WIDTH, CAMERA_HEIGHT), camera)
				.setNeedsSound(true);

		// Touch events are delivered on the update thread, so onSceneTouchEvent and updateHandler
		// share circle, newCircleOn and the counters without any locking.
		engineOptions.getTouchOptions().setRunOnUpdateThread(true);
		return new Engine(engineOptions);
	}

	@Override
	public void onLoadResources() {
		// Each region's offset inside its atlas keeps it from overlapping the others; the small
		// HUD and moving-ball images start at y = 481, below the large ball images.
		mTexture = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTexture2 = new BitmapTextureAtlas(512, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		textTexture = new BitmapTextureAtlas(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		growBall_white = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture, this, "grow_ball_white.png", 0, 0);
		growBall_orange = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture, this, "grow_ball_orange.png", 481, 0);
		growBall_green = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture2, this, "grow_ball_green.png", 0, 0);

		white_ball_left_back = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture, this, "grow_ball_white_left_30.png", 0, 481);
		orange_ball_left_back = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture, this, "grow_ball_orange_left_30.png", 31, 481);
		green_ball_left_back = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture, this, "grow_ball_green_left_30.png", 62, 481);
		movingBall = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture, this, "moving_ball_24.png", 93, 481);

		status_back = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture, this, "status_60.png", 118, 481);

		movingBallRed = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(mTexture, this, "moving_ball_24_red.png", 169, 541);

		// The font is a bold 20 px red face baked into textTexture, and every counter and the
		// status text use it.
		mFont = new Font(textTexture,
				Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD), 20,
				true, Color.RED);

		// The textures and the font must be loaded into the managers before onLoadScene creates
		// the sprites and texts that draw from them.
		this.mEngine.getTextureManager().loadTextures(mTexture, mTexture2,
				textTexture);
		this.mEngine.getFontManager().loadFont(mFont);
	}

	@Override
	public Scene onLoadScene() {
		final Scene scene = new Scene();

		scene.setBackground(new ColorBackground(0.09804f, 0.6274f, 0.8784f));
		scene.setBackgroundEnabled(true);
		scene.setOnSceneTouchListener(this);

		// The physics world takes 25 fixed steps per second with gravity pointing down the screen
		// and sleeping turned off. Gravity acts on the placed balls, while the moving balls have
		// their velocity overwritten every tick.
		mPhysicsWorld = new FixedStepPhysicsWorld(25, new Vector2(0,
				SensorManager.GRAVITY_EARTH), false);

		Sprite white_left_sprite;
		Sprite orange_left_sprite;
		Sprite green_left_sprite;

		// The number of counters depends on levelType; for example, 8 filler balls on type 2 gives
		// 4 white and 4 orange. Each ChangeableText holds at most 2 characters, so counts up to 99
		// fit.
		if (levelType == 1) {
			maxBallCanAdd_white = fillerballs;
			maxBallCanAdd_orange = 0;
			maxBallCanAdd_green = 0;
			white_left_sprite = new Sprite(0, 0, white_ball_left_back);
			white_ball_left_text = new ChangeableText(1, 1, mFont,
					String.valueOf(maxBallCanAdd_white), 2);
			hud.attachChild(white_left_sprite);
			hud.attachChild(white_ball_left_text);
		} else if (levelType == 2) {
			maxBallCanAdd_white = fillerballs / 2;
			maxBallCanAdd_orange = fillerballs / 2;
			maxBallCanAdd_green = 0;

			white_left_sprite = new Sprite(0, 0, white_ball_left_back);
			orange_left_sprite = new Sprite(ball_left_region, 0, orange_ball_left_back);
			white_ball_left_text = new ChangeableText(1, 1, mFont,
					String.valueOf(maxBallCanAdd_white), 2);
			orange_ball_left_text = new ChangeableText(1, 1, mFont,
					String.valueOf(maxBallCanAdd_orange), 2);
			hud.attachChild(white_left_sprite);
			hud.attachChild(orange_left_sprite);
			hud.attachChild(white_ball_left_text);
			hud.attachChild(orange_ball_left_text);
		} else {
			maxBallCanAdd_white = fillerballs / 3;
			maxBallCanAdd_orange = fillerballs / 3;
			maxBallCanAdd_green = fillerballs / 3;

			white_left_sprite = new Sprite(0, 0, white_ball_left_back);
			orange_left_sprite = new Sprite(ball_left_region, 0, orange_ball_left_back);
			green_left_sprite = new Sprite(ball_left_region*2, 0, green_ball_left_back);

			white_ball_left_text = new ChangeableText(1, 1, mFont,
					String.valueOf(maxBallCanAdd_white), 2);
			orange_ball_left_text = new ChangeableText(1, 1, mFont,
					String.valueOf(maxBallCanAdd_orange), 2);
			green_ball_left_text = new ChangeableText(1, 1, mFont,
					String.valueOf(maxBallCanAdd_green), 2);
			hud.attachChild(white_left_sprite);
			hud.attachChild(orange_left_sprite);
			hud.attachChild(green_left_sprite);
			hud.attachChild(white_ball_left_text);
			hud.attachChild(orange_ball_left_text);
			hud.attachChild(green_ball_left_text);
		}

		Sprite status = new Sprite(CAMERA_WIDTH-status_region, CAMERA_HEIGHT-status_region,
				status_back);
		// The status text is sized for "100%", the longest value it shows.
		status_text = new ChangeableText(1, 1, mFont, "0%", "100%".length());
		// updateText needs every text created above, because it measures them in order to centre
		// them.
		updateText();
		hud.attachChild(status);
		hud.attachChild(status_text);

		// The first four entries are the walls; added balls follow them
		addShapes = new ArrayList<Shape>();

		// The walls are 1 px rectangles just outside each edge of the screen, so they keep the
		// bodies inside without being seen.
		final Shape ground = new Rectangle(0, CAMERA_HEIGHT, CAMERA_WIDTH, 1);
		addShapes.add(ground);
		final Shape roof = new Rectangle(0, -1, CAMERA_WIDTH, 1);
		addShapes.add(roof);
		final Shape left = new Rectangle(-1, 0, 1, CAMERA_HEIGHT);
		addShapes.add(left);
		final Shape right = new Rectangle(CAMERA_WIDTH, 0, 1, CAMERA_HEIGHT);
		addShapes.add(right);

		PhysicsFactory.createBoxBody(mPhysicsWorld, ground,
				BodyDef.BodyType.StaticBody, LevelUtils.WALL_DEF);
		PhysicsFactory.createBoxBody(mPhysicsWorld, roof, BodyDef.BodyType.StaticBody,
				LevelUtils.WALL_DEF);
		PhysicsFactory.createBoxBody(mPhysicsWorld, left, BodyDef.BodyType.StaticBody,
				LevelUtils.WALL_DEF);
		PhysicsFactory.createBoxBody(mPhysicsWorld, right, BodyDef.BodyType.StaticBody,
				LevelUtils.WALL_DEF);

		scene.attachChild(ground);
		scene.attachChild(roof);
		scene.attachChild(left);
		scene.attachChild(right);

		movingShapes = new ArrayList<MoveObject>();
		// One SpriteBatch draws all the normal moving balls from mTexture, and its capacity is
		// exactly normalball.
		SpriteBatch spriteBatch = new SpriteBatch(mTexture, normalball);
		int i = 0;

		for (i = 0; i < normalball; i++) {
			// The spawn points stay 30 px inside every edge. Each direction component is random in
			// -1..1, but updateHandler snaps each axis to plus or minus the speed on the first
			// tick, so this only sets the signs.
			final float xPos = MathUtils.random(30f, CAMERA_WIDTH - 30f);
			final float yPos = MathUtils.random(30f, CAMERA_HEIGHT - 30f);

			float xDir = MathUtils.random(-1f, 1f);
			float yDir = MathUtils.random(-1f, 1f);

			final Sprite face = new Sprite(xPos, yPos, movingBall);
			final Body body = PhysicsFactory.createCircleBody(mPhysicsWorld,
					face, BodyDef.BodyType.DynamicBody, LevelUtils.BOUNCE_DEF);
			final Vector2 velocity = Vector2Pool.obtain(LevelUtils.SPEED * xDir,
					LevelUtils.SPEED * yDir);

			body.setLinearVelocity(velocity);
			// The pooled vector can be returned right away because setLinearVelocity passes its x
			// and y into the Box2D body.
			Vector2Pool.recycle(velocity);

			spriteBatch.attachChild(face);
			MoveObject mo = new MoveObject();
			mo.shape = face;
			mo.body = body;
			// Type 1 marks a normal ball; updateHandler maps it to SPEED, and type 2 to SPEED2.
			mo.type = 1;
			movingShapes.add(mo);
			// The connector copies the body's position onto the sprite each step but not its
			// rotation.
			mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(face,
					body, true, false));
		}
		spriteBatch.submit();
		scene.attachChild(spriteBatch);

		// The second batch is built only when the level has fast balls.
		if (fastball > 0) {
			spriteBatch = new SpriteBatch(mTexture, fastball);

			for (i = 0; i < fastball; i++) {
				final float xPos = MathUtils.random(30f, CAMERA_WIDTH - 30f);
				final float yPos = MathUtils.random(30f, CAMERA_HEIGHT - 30f);

				float xDir = MathUtils.random(-1f, 1f);
				float yDir = MathUtils.random(-1f, 1f);

				final Sprite face = new Sprite(xPos, yPos, movingBallRed);
				final Body body = PhysicsFactory.createCircleBody(mPhysicsWorld,
						face, BodyDef.BodyType.DynamicBody, LevelUtils.BOUNCE_DEF);
				final Vector2 velocity = Vector2Pool.obtain(LevelUtils.SPEED2 * xDir,
						LevelUtils.SPEED2 * yDir);

				body.setLinearVelocity(velocity);
				Vector2Pool.recycle(velocity);

				spriteBatch.attachChild(face);
				MoveObject mo = new MoveObject();
				mo.shape = face;
				mo.body = body;
				mo.type = 2;
				movingShapes.add(mo);
				mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(
						face, body, true, false));
			}

			spriteBatch.submit();
			scene.attachChild(spriteBatch);
		}

		// The physics world is registered before updateHandler, so each frame steps the bodies
		// first and then runs the speed and collision logic.
		scene.registerUpdateHandler(mPhysicsWorld);
		scene.registerUpdateHandler(updateHandler);

		return scene;
	}

	@Override
	public void onLoadComplete() {

	}

	/**
	 * Each text is centred in its tile with integer arithmetic: a 12 x 20 counter in a 30 px tile
	 * goes to (9, 5). Text changes width as counts go from 10 to 9, so this runs after every
	 * setText.
	 */
	private void updateText() {
		int x, y;
		if (levelType == 1) {
			x = (int) (ball_left_region - white_ball_left_text.getWidth()) / 2;
			y = (int) (ball_left_region - white_ball_left_text.getHeight()) / 2;
			white_ball_left_text.setPosition(x, y);

			x = (int) (status_region - status_text.getWidth()) / 2;
			y = (int) (status_region - status_text.getHeight()) / 2;
			status_text.setPosition(
					CAMERA_WIDTH-status_region + x, 
					CAMERA_HEIGHT-status_region + y);
		} else if (levelType == 2) {
			x = (int) (ball_left_region - white_ball_left_text.getWidth()) / 2;
			y = (int) (ball_left_region - white_ball_left_text.getHeight()) / 2;
			white_ball_left_text.setPosition(x, y);
			
			x = (int) (ball_left_region - orange_ball_left_text.getWidth()) / 2;
			y = (int) (ball_left_region - orange_ball_left_text.getHeight()) / 2;
			orange_ball_left_text.setPosition(ball_left_region+x, y);

			x = (int) (status_region - status_text.getWidth()) / 2;
			y = (int) (status_region - status_text.getHeight()) / 2;
			status_text.setPosition(
					CAMERA_WIDTH-status_region + x, 
					CAMERA_HEIGHT-status_region + y);
		} else {
			x = (int) (ball_left_region - white_ball_left_text.getWidth()) / 2;
			y = (int) (ball_left_region - white_ball_left_text.getHeight()) / 2;
			white_ball_left_text.setPosition(x, y);
			
			x = (int) (ball_left_region - orange_ball_left_text.getWidth()) / 2;
			y = (int) (ball_left_region - orange_ball_left_text.getHeight()) / 2;
			orange_ball_left_text.setPosition(ball_left_region+x, y);
			
			x = (int) (ball_left_region - green_ball_left_text.getWidth()) / 2;
			y = (int) (ball_left_region - green_ball_left_text.getHeight()) / 2;
			green_ball_left_text.setPosition(ball_left_region*2+x, y);

			x = (int) (status_region - status_text.getWidth()) / 2;
			y = (int) (status_region - status_text.getHeight()) / 2;
			status_text.setPosition(
					CAMERA_WIDTH-status_region + x, 
					CAMERA_HEIGHT-status_region + y);
		}

	}

	/**
	 * On touch down, the first colour that is still allowed and has balls left wins, in the order
	 * white, orange, green. Only touch down returns true; moves and ups report false.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if (mPhysicsWorld != null) {
			if (pSceneTouchEvent.isActionDown()) {
				touchX = pSceneTouchEvent.getX();
				touchY = pSceneTouchEvent.getY();
				if (canAddWhite && maxBallCanAdd_white > 0) {
					circle = new Sprite(touchX, touchY, growBall_white);
					// The counter drops as soon as the ball appears, so a ball later discarded by
					// removeBall is still spent.
					maxBallCanAdd_white--;
					// The ball starts at a tenth of its image size. It is placed with its unscaled
					// width on both axes, so the point touched is the image's centre.
					circle.setScale(0.1f);
					circle.setPosition(touchX - circle.getWidth() / 2, touchY
							- circle.getWidth() / 2);
					mEngine.getScene().attachChild(circle);
					newCircleOn = true;
					selectedColor = 1;

					white_ball_left_text.setText(String
							.valueOf(maxBallCanAdd_white));
				} else if (canAddOrange && maxBallCanAdd_orange > 0) {
					circle = new Sprite(touchX, touchY, growBall_orange);
					maxBallCanAdd_orange--;
					circle.setScale(0.1f);
					circle.setPosition(touchX - circle.getWidth() / 2, touchY
							- circle.getWidth() / 2);
					mEngine.getScene().attachChild(circle);

					orange_ball_left_text.setText(String
							.valueOf(maxBallCanAdd_orange));
					newCircleOn = true;
					selectedColor = 2;
				} else if (canAddGreen && maxBallCanAdd_green > 0) {
					circle = new Sprite(touchX, touchY, growBall_green);
					maxBallCanAdd_green--;
					circle.setScale(0.1f);
					circle.setPosition(touchX - circle.getWidth() / 2, touchY
							- circle.getWidth() / 2);
					mEngine.getScene().attachChild(circle);

					green_ball_left_text.setText(String
							.valueOf(maxBallCanAdd_green));
					newCircleOn = true;
					selectedColor = 3;
				}
				// This runs even when no colour was available, in which case circle and
				// newCircleOn stay as they were.
				updateText();
				return true;
			} else if (pSceneTouchEvent.isActionMove()) {
				if (newCircleOn) {
					touchX = pSceneTouchEvent.getX();
					touchY = pSceneTouchEvent.getY();
					circle.setPosition(touchX - circle.getWidth() / 2, touchY
							- circle.getWidth() / 2);
				}
			} else if (pSceneTouchEvent.isActionUp()) {
				// Releasing places the ball at the release point, at whatever scale it reached.
				if (newCircleOn) {
					addBall(pSceneTouchEvent.getX(), pSceneTouchEvent.getY(), circle);
				}
			}
		}
		return false;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	private void addBall(final float pX, final float pY, final Sprite circleSprite) {
		// addBall swaps the growing sprite for a new one of the chosen colour at the same centre
		// and scale, gives it a dynamic Box2D body, and counts its area. It is called from touch
		// up with the release point, and from the update handler with the last touch point.
		Sprite face = null;
		mEngine.getScene().detachChild(circleSprite);

		if (selectedColor == 1) {
			face = new Sprite(pX - (circleSprite.getWidth() / 2), pY
					- (circleSprite.getWidth() / 2), growBall_white);
		} else if (selectedColor == 2) {
			face = new Sprite(pX - (circleSprite.getWidth() / 2), pY
					- (circleSprite.getWidth() / 2), growBall_orange);
		} else if (selectedColor == 3) {
			face = new Sprite(pX - (circleSprite.getWidth() / 2), pY
					- (circleSprite.getWidth() / 2), growBall_green);
		}

		// The scale is copied from the growing sprite so the placed ball keeps the size it
		// reached, and it is set before the body is made from this sprite.
		face.setScale(circleSprite.getScaleX());
		Body body = PhysicsFactory.createCircleBody(mPhysicsWorld, face,
				BodyDef.BodyType.DynamicBody, LevelUtils.NEW_BALL_DEF);

		mEngine.getScene().attachChild(face);
		mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(face, body,
				true, false));
		// From here on, updateHandler tests new growing balls against this ball too, as an entry
		// after the four walls.
		addShapes.add(face);
		newCircleOn = false;

		// The area is pi r squared with r = image width x scale / 2, floored: a 100 px image at
		// scale 0.5 gives r = 25 and adds 1963.
		territory += Math.floor(Math.pow(circleSprite.getWidth()
				* circleSprite.getScaleX() / 2, 2)
				* Math.PI);

		// The percentage is floored, so 1963 out of 230400 shows 0%.
		status_text.setText((int) Math.floor((territory
				/ areaTerritory * 100))
				+ "%");

		updateText();
		checkState();
	}

	/**
	 * A growing ball touched by a moving ball is only detached; it gets no body and adds no area.
	 * checkState then reports a failure if that was the last ball and the target is still unmet.
	 */
	private void removeBall(final Sprite sprite) {
		mEngine.getScene().detachChild(sprite);
		newCircleOn = false;
		checkState();
	}

	/**
	 * Stars depend on the balls left: with star3 = 5 and star2 = 3, 4 balls left earn 2. The best
	 * score is kept under "level" + index, with -1 meaning none yet, and it is only ever raised;
	 * the return value is this run's stars even when a better score is stored.
	 */
	private int getStar(int ballsLeft, int level) {
		int savedStars = PrefManager.getInstance(this).getInt(
				"level" + level, -1);
		int addStar = 1;
		if (ballsLeft >= star3) {
			addStar = 3;
		} else if (ballsLeft >= star2) {
			addStar = 2;
		}
		if (addStar > savedStars) {
			PrefManager.getInstance(this).setInt("level" + level, addStar);
		}
		return addStar;
	}

	/**
	 * checkState is reached from touch and update callbacks on the engine's update thread, so
	 * every Popup is posted to the UI thread. A failure Popup passes -1 as its second argument,
	 * and a completion Popup passes the star count. The two completion branches differ only in
	 * their third argument, which is false on the last level.
	 */
	private void checkState() {
		if (levelType == 1) {
			// Running out of balls counts as a failure only while the target is unmet, so a last
			// ball that reaches it completes the level.
			if (maxBallCanAdd_white == 0 && territory < areaTerritoryPart) {
				runOnUiThread(new Runnable() {
					public void run() {
						Popup.add(getString(R.string.error_no_ball), -1, false, false, Level.this,popupListener, false);
					}
				});
			} else if (territory >= areaTerritoryPart) {
				
				runOnUiThread(new Runnable() {
					public void run() {
						String message = getString(R.string.level_complete_part1) 
								+ " "+ (level+1) +" "  + getString(R.string.level_complete_part2);
						if (level+1 == LevelUtils.MAX_LEVEL) {
							Popup.add(message,
									getStar(maxBallCanAdd_white, level), false,
									false, Level.this,popupListener, false);
						} else {
							Popup.add(message, 
									getStar(maxBallCanAdd_white, level), true,false,Level.this,popupListener, false);
						}
					}
				});
			}
		} else if (levelType == 2) {
			if (canAddWhite) {
				if (maxBallCanAdd_white == 0 && territory < areaTerritoryPart) {
					runOnUiThread(new Runnable() {
						public void run() {
							Popup.add(getString(R.string.error_type2), -1, false, false, Level.this, popupListener, false);
						}
					});
				} else if (territory >= areaTerritoryPart) {
					// With the first half filled, territory is clamped to exactly the stage
					// target, so any extra area does not carry into the orange stage: 120000
					// against 115200 becomes 115200 and shows 50%.
					canAddWhite = false;
					territory = areaTerritoryPart;
					status_text.setText((int) Math.floor((territory
							/ areaTerritory * 100))
							+ "%");
					updateText();
				}
			} else {
				// The orange stage is measured against the whole target, because territory already
				// holds the white half.
				if (maxBallCanAdd_orange == 0 && territory < areaTerritory) {
					runOnUiThread(new Runnable() {
						public void run() {
							Popup.add(getString(R.string.error_no_ball), -1, false, false, Level.this, popupListener, false);
						}
					});
				} else if (territory >= areaTerritory) {
					runOnUiThread(new Runnable() {
						public void run() {
							String message = getString(R.string.level_complete_part1) 
									+ " "+ (level+1) +" "  + getString(R.string.level_complete_part2);
							if (level+1 == LevelUtils.MAX_LEVEL) {
								// The stars count the balls left over of both colours together.
								Popup.add(message, 
										getStar(maxBallCanAdd_white
												+ maxBallCanAdd_orange,
												level), false, false, Level.this, popupListener, false);
							} else {
								Popup.add(message, 
										getStar(maxBallCanAdd_white
												+ maxBallCanAdd_orange,
												level), true, false, Level.this, popupListener, false);
							}
						}
					});

				}
			}
		} else if (levelType == 3) {
			if (canAddWhite) {
				if (maxBallCanAdd_white == 0 && territory < areaTerritoryPart) {
					runOnUiThread(new Runnable() {
						public void run() {
							Popup.add(getString(R.string.error_type3_1), -1, false, false, Level.this, popupListener, false);
						}
					});
				} else if (territory >= areaTerritoryPart) {
					// As on type 2, territory is clamped to the stage boundary, here one third,
					// which shows 33%.
					canAddWhite = false;
					territory = areaTerritoryPart;
					status_text.setText((int) Math.floor((territory
							/ areaTerritory * 100))
							+ "%");
					updateText();
				}
			} else if(canAddOrange) {
				// The orange stage ends at two thirds of the target, for example 153600 out of
				// 230400, after which the green stage runs to the full target.
				if (maxBallCanAdd_orange == 0
						&& territory < (areaTerritoryPart * 2)) {
					runOnUiThread(new Runnable() {
						public void run() {
							Popup.add(getString(R.string.error_type3_2), -1, false, false, Level.this, popupListener, false);
						}
					});
				} else if (territory >= (areaTerritoryPart * 2)) {
					canAddOrange = false;
					territory = (areaTerritoryPart * 2);
					status_text.setText((int) Math.floor((territory
							/ areaTerritory * 100))
							+ "%");
					updateText();
				}
			} else {
				if (maxBallCanAdd_green == 0
						&& territory < areaTerritory) {
					runOnUiThread(new Runnable() {
						public void run() {
							Popup.add(getString(R.string.error_no_ball), -1, false, false, Level.this, popupListener, false);
						}
					});
				} else if (territory >= areaTerritory) {
					runOnUiThread(new Runnable() {
						public void run() {
							String message = getString(R.string.level_complete_part1) 
									+ " "+ (level+1) +" "  + getString(R.string.level_complete_part2);
							if (level+1 == LevelUtils.MAX_LEVEL) {
								Popup.add(message, 
										getStar(maxBallCanAdd_white
												+ maxBallCanAdd_orange
												+ maxBallCanAdd_green,
												level), false, false, Level.this, popupListener, false);
							} else {
								Popup.add(message, 
										getStar(maxBallCanAdd_white
												+ maxBallCanAdd_orange
												+ maxBallCanAdd_green,
												level), true, false, Level.this, popupListener, false);
							}
						}
					});

				}
			}
		}
	}

	/**
	 * Each frame, updateHandler grows the held ball, pins every moving ball to a constant speed
	 * along its current diagonal, and tests the held ball for contact. Because the contact checks
	 * sit inside the loop over moving balls, they repeat once per moving ball, but newCircleOn
	 * turns false after the first hit and stops the rest.
	 */
	public IUpdateHandler updateHandler = new IUpdateHandler() {
		@Override
		public void onUpdate(float pSecondsElapsed) {
			// The scale grows by a fixed step per frame, not per elapsed second, so growth speed
			// follows the frame rate.
			if (newCircleOn)
				circle.setScale(circle.getScaleX()
						+ LevelUtils.GROW);

			Vector2 vec;
			for (int k = normalball + fastball - 1; k >= 0; k--) {
				vec = movingShapes.get(k).body.getLinearVelocity();
				
				// Only each axis's sign is kept, with zero counted as positive, and the magnitude
				// is reset to the ball's type speed; bounces off walls and placed balls therefore
				// change direction but never speed.
				if (vec.x < 0) {
					if(movingShapes.get(k).type == 1){
						speedx = -LevelUtils.SPEED;
					}else if(movingShapes.get(k).type ==2){
						speedx = -LevelUtils.SPEED2;
					}
				} else {
					if(movingShapes.get(k).type == 1){
						speedx = LevelUtils.SPEED;
					}else if(movingShapes.get(k).type ==2){
						speedx = LevelUtils.SPEED2;
					}
				}
				if (vec.y < 0) {
					if(movingShapes.get(k).type == 1){
						speedy = -LevelUtils.SPEED;
					}else if(movingShapes.get(k).type ==2){
						speedy = -LevelUtils.SPEED2;
					}
				} else {
					if(movingShapes.get(k).type == 1){
						speedy = LevelUtils.SPEED;
					}else if(movingShapes.get(k).type ==2){
						speedy = LevelUtils.SPEED2;
					}
				}
				final Vector2 velocity = Vector2Pool.obtain(speedx, speedy);
				movingShapes.get(k).body.setLinearVelocity(velocity);
				Vector2Pool.recycle(velocity);
				if (newCircleOn) {
					try {
						// The scan runs from the end, so a ball appended by addBall lies past the
						// current index and is not visited again.
						for (int i = addShapes.size() - 1; i >= 0; i--) {
							// The first four entries are walls and are tested with collidesWith on
							// their rectangles. Placed balls go through
							// LevelUtils.computeDistance, and any hit places the held ball at the
							// last touch point.
							if (i < 4) {
								if (newCircleOn
										&& addShapes.get(i).collidesWith(circle))
									addBall(touchX, touchY, circle);
							} else if (newCircleOn)
								if(LevelUtils.computeDistance(addShapes.get(i),circle))
									addBall(touchX, touchY, circle);
						}
						if (newCircleOn) {
							// Contact with any moving ball discards the held ball instead of
							// placing it.
							for (MoveObject mo : movingShapes) {
								if (newCircleOn
										&& LevelUtils.computeDistanceMove(mo.shape,
												circle)) {
									removeBall(circle);
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}

		@Override
		public void reset() {

		}
	};

	/**
	 * restart rebuilds the level on the same activity. The HUD is replaced first because
	 * onLoadScene attaches the new counters to the hud field, and the play state is reset so
	 * onLoadScene starts from zero with the level fields as they stand.
	 */
	private void restart() {
		hud.detachChildren();
		hud = new HUD();
		final Camera camera = this.mEngine.getCamera();
		camera.setHUD(hud);

		// The popup's window focus has stopped the engine, and it starts again only once the new
		// scene is set, so no tick of the old scene steps the disposed world or reads the nulled
		// lists.
		this.mEngine.clearUpdateHandlers();
		mPhysicsWorld.clearPhysicsConnectors();
		mPhysicsWorld.dispose();
		mPhysicsWorld = null;

		addShapes = null;
		movingShapes = null;
		newCircleOn = false;
		canAddWhite = true;
		canAddOrange = true;
		canAddGreen = true;
		territory = 0;

		// onLoadScene recreates the physics world, the lists and the counters from the current
		// level fields, so onNext must update those fields before calling here.
		this.mEngine.setScene(null);
		this.mEngine.setScene(onLoadScene());
		this.mEngine.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back and Menu open a Popup with an empty message and true as its last argument instead
		// of leaving, and they report the key as not handled; every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
			Popup.add("", -1, false, false, this,popupListener, true);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
