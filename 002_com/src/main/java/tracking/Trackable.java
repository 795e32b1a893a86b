package tracking;

/**
 * Something the camera can follow.
 */
public interface Trackable {

	/**
	 * @return the x the camera aims at
	 */
	int getRightEdge();

	/**
	 * @return the y the camera aims at
	 */
	int getBottomEdge();

	/**
	 * @return how the camera follows it: 1 planet, 3 bubble cluster, 4 black
	 *         hole, 5 hero, -1 nothing
	 */
	int getLayer();
}
