package com.belnenex.airportcontrol2.values;

public class Directions {
	/*
	 * constants to be used to point the direction towards it
	 */
	public static final int rightFacing = 0; //points towards the station to the right of it
	public static final int bottomFacing = 1; //points towards the station below it
	public static final int leftFacing = 2; //points towards this station to the left of it
	public static final int topFacing = 3; //points towards this station above it


	/**
	 * Valid only for 0 to 3, e.g. 1 gives 3 and 3 gives 5 - 4 = 1; input of 6 or more returns a
	 * value outside 0 to 3.
	 */
	public static int opposite(int i){
		i = i + 2;		//adds two to the i value because only 0,1,2,3 can come here so they correspond to
		return i > 3 ? i - 4 : i;	//opposite directions0 <-> 2, 1 <-> 3
	}//gives the opposite direction of the current i value by incrementing it by 2
}
