/*
 * Marks plant entities that can report whether they are currently firing.
 */
package calvifen.lightningreed.entity;

public interface FiringPlantEntity {

	boolean isFiring();
}
