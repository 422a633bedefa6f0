/*
 * Holds the level and challenge tables, the physics fixture settings, and two overlap tests
 * between shapes. Each test treats a shape as a circle whose diameter is its scaled width. It
 * reports overlap when the floored distance between the two points is strictly below the floored
 * sum of radii. computeDistanceMove first shifts the second shape's point by half its width, while
 * computeDistance uses both positions as they are.
 */
package com.torroro.filler.util;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;

public class LevelUtils {
    /**
     * 75 rows of six ints each, the same count as MAX_LEVEL; an index of 75 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int[][] levels = {
    {1,0,8,1,4,3},
    {1,0,8,2,4,3},
    {1,0,9,3,4,3},
    {1,1,9,1,4,3},
    {1,1,8,2,4,3},
    {1,1,9,3,4,3},
    {2,0,10,1,4,3},
    {2,0,10,2,4,3},
    {2,0,9,3,4,3},
    {2,1,11,1,5,3},
    {2,1,12,2,5,3},
    {2,1,12,3,5,3},
    {3,1,12,1,5,3},
    {3,1,12,2,5,3},
    {3,1,12,3,5,3},
    {5,0,13,1,6,4},
    {5,0,12,2,6,4},
    {5,0,12,3,6,4},
    {5,1,14,1,6,4},
    {5,1,14,2,6,4},
    {5,1,15,3,6,4},
    {6,0,15,1,7,5},
    {6,0,14,2,7,5},
    {6,0,15,3,7,5},
    {6,1,15,1,7,5},
    {6,1,14,2,7,5},
    {6,1,15,3,8,6},
    {6,2,15,1,8,6},
    {6,2,14,2,8,6},
    {6,2,15,3,9,7},
    {8,0,16,1,8,6},
    {8,0,16,2,8,6},
    {8,0,15,3,9,7},
    {7,1,16,1,8,6},
    {7,1,16,2,8,6},
    {7,1,15,3,9,7},
    {9,0,17,1,9,7},
    {9,0,16,2,9,7},
    {9,0,18,3,10,8},
    {9,2,17,1,9,7},
    {9,2,16,2,9,7},
    {9,2,18,3,10,7},
    {10,0,18,1,9,7},
    {10,0,18,2,9,7},
    {10,0,18,3,10,8},
    {10,2,18,1,9,7},
    {10,2,18,2,9,7},
    {10,2,18,3,10,8},
    {10,3,19,1,9,7},
    {10,3,18,2,9,7},
    {10,3,18,3,8,6},
    {12,2,19,1,8,6},
    {12,2,18,2,8,6},
    {12,2,18,3,9,6},
    {10,4,20,1,9,7},
    {10,4,20,2,9,7},
    {10,4,21,3,8,6},
    {9,5,20,1,8,6},
    {9,5,20,2,8,6},
    {9,5,21,3,9,7},
    {8,6,21,1,7,5},
    {8,6,20,2,7,5},
    {8,6,21,3,8,6},
    {7,7,21,1,8,6},
    {7,7,20,2,8,6},
    {7,7,21,3,9,7},
    {6,8,22,1,8,6},
    {6,8,22,2,8,6},
    {6,8,21,3,9,7},
    {5,9,22,1,8,6},
    {5,9,22,2,8,6},
    {5,9,21,3,9,7},
    {4,10,23,1,8,6},
    {4,10,22,2,9,7},
    {4,10,24,3,10,8},
    };
    /**
     * Rows of five ints, grouped in threes: within a group the first two values repeat, the third
     * and fourth step 1, 2, 3, and the last falls; the final two groups also vary the first two
     * values.
     */
    public static int[][] challenges = {
    	{1,0,1,1,65},
        {1,0,2,2,44},
        {1,0,3,3,27},
        
        {0,1,1,1,65},
        {0,1,2,2,44},
        {0,1,3,3,27},
        
        {2,0,1,1,65},
        {2,0,2,2,44},
        {2,0,3,3,27},
        
        {1,1,1,1,65},
        {1,1,2,2,44},
        {1,1,3,3,27},
        
        {3,0,1,1,65},
        {3,0,2,2,44},
        {3,0,3,3,27},
        
        {2,1,1,1,64},
        {2,1,2,2,44},
        {2,1,3,3,27},
        
        {3,1,1,1,65},
        {3,1,2,2,44},
        {3,1,3,3,27},
        
        {2,2,1,1,65},
        {2,2,2,2,44},
        {2,2,3,3,27},
        
        {4,0,1,1,60},
        {4,0,2,2,35},
        {4,0,3,3,25},
        
        {4,1,1,1,60},
        {4,1,2,2,35},
        {4,1,3,3,25},
        
        {5,0,1,1,60},
        {5,0,2,2,35},
        {5,0,3,3,25},
        
        {5,1,1,1,60},
        {5,1,2,2,35},
        {5,1,3,3,25},
        
        {4,2,1,1,60},
        {4,2,2,2,35},
        {4,2,3,3,25},
        
        {7,0,1,1,55},
        {7,0,2,2,33},
        {7,0,3,3,22},
        
        {5,2,1,1,55},
        {5,2,2,2,33},
        {5,2,3,3,22},
        
        {2,5,1,1,55},
        {2,5,2,2,33},
        {2,5,3,3,22},
        
        {2,5,1,1,55},
        {2,5,2,2,33},
        {2,5,3,3,22},
        
        {6,2,1,1,50},
        {6,2,2,2,31},
        {6,2,3,3,21},
        
        {5,3,1,1,50},
        {5,3,2,2,31},
        {5,3,3,3,21},
        
        {3,5,1,1,50},
        {3,5,2,2,31},
        {3,5,3,3,21},
        
        {9,5,1,1,45},
        {6,3,2,2,30},
        {3,6,3,3,20},
        
        {10,0,1,1,43},
        {6,4,2,2,28},
        {2,8,3,3,19}
       
    };

    /**
     * createFixtureDef takes density, elasticity and friction in that order, giving density 1,
     * restitution 0.3 and friction 0.1.
     */
    public static final FixtureDef NEW_BALL_DEF = PhysicsFactory.createFixtureDef(1f, 0.3f, 0.1f);
    /**
     * Restitution 1 makes a bounce keep its full normal speed, unlike the 0.3 of NEW_BALL_DEF.
     */
    public static final FixtureDef BOUNCE_DEF = PhysicsFactory.createFixtureDef(1f, 1f, 0.1f);
    public static final FixtureDef WALL_DEF = PhysicsFactory.createFixtureDef(0, 0f, 0f);  
    
    public static final float GROW = 0.01f;
    public static final float SPEED = 4f;
    public static final float SPEED2 = 8f;
    
    
    
    public static final int MAX_LEVEL = 75;
    public static final int MAX_CHALLENGE = 65;

    public static final int CHALLENGE_STARS_UNLOCK = 110; 
    /**
     * 225 is three times MAX_LEVEL.
     */
    public static final int MAX_LEVEL_STARS = 225; 
    
    public static boolean computeDistance(Shape sbj1,Shape sbj2)
    {
    	float px1 =sbj1.getX(),py1 = sbj1.getY();
    	float px2 =sbj2.getX(),py2 = sbj2.getY();
    	
    	// The distance is floored, so 49.9 counts as 49.
    	Double distance = Math.floor(Math.sqrt(Math.pow((px2 - px1), 2)+ Math.pow((py2 - py1), 2)));
    	
    	float rx1 =sbj1.getWidth()*sbj1.getScaleX();
    	float rx2 =sbj2.getWidth()*sbj2.getScaleX();
    	
    	// Each radius is half the scaled width, and height and vertical scale are ignored. Trace:
    	// positions (0,0) and (30,40) give a distance of 50, and widths 60 and 40 at scale 1 give
    	// a radius sum of 50, so the result is false; scaling the first shape to 1.1 gives 53, and
    	// the result turns true.
    	Double radiusSum = Math.floor((rx1+rx2)/2f);
    	
        // The comparison is strict, so shapes that exactly touch do not count as overlapping.
        return distance<radiusSum;

    }
    
    public static boolean computeDistanceMove(Shape sbj1,Shape sbj2)
    {
    	float px1 =sbj1.getX(),py1 = sbj1.getY();
    	float pw1 =sbj1.getWidth();
    	float px2 =sbj2.getX(),py2 = sbj2.getY();
    	float pw2 =sbj2.getWidth();
    	
    	//sbj2's center
    	px2+=(pw2)/2.0f;
    	// The vertical offset also uses width, not height.
    	py2+=(pw2)/2.0f;
    	
    	
    	Double distance = Math.floor(Math.sqrt(Math.pow((px2 - px1), 2)+ Math.pow((py2 - py1), 2)));
    	
    	
  
    	// The centre offset above uses the unscaled width, while each radius uses the scaled one.
    	// Trace: sbj1 at (100,100) with width 20 and sbj2 at (80,80) with width 40, both at scale
    	// 1; sbj2's point moves to (100,100), and distance 0 is below floor(10+20)=30, so the
    	// result is true.
    	Double radiusSum = Math.floor((pw1*sbj1.getScaleX()/2f
    			+pw2*sbj2.getScaleX()/2f));
    	
        return distance<radiusSum;

    }
    

}
