package com.selbero.azimov.services;

/**
 * An abstract task handler
 */
public abstract class PrioritizedTask implements Runnable, Comparable<PrioritizedTask> {

  private String name;
  private Integer priority;

  private long enqueuedAt;

  /**
   * Default constructor
   */
  public PrioritizedTask() {
    this(0);
  }

  /**
   * Constructor
   *
   * @param priority the priority
   */
  public PrioritizedTask(int priority) {
    this.priority = priority;
    this.enqueuedAt = System.nanoTime();
  }

  /**
   * Sets the name of the runnable
   *
   * @param name the name of the runnable for logging
   */
  protected final void setName(String name) {
    this.name = name;
  }

  /**
   * Set the priority of the runnable
   *
   * @param priority the priority
   */
  protected final void setPriority(int priority) {
    this.priority = priority;
  }

  /**
   * @return the name of the task
   */
  public final String getName() {
    return name;
  }

  /**
   * @return the current priority
   */
  public final int getPriority() {
    // A null priority reads as 0.
    return priority == null ? 0 : priority;
  }

  /**
   * on task complete
   *
   * @param successful if the job completed successfully
   */
  protected abstract void onComplete(boolean successful);

  /**
   *
   * @return the group key of this prioritized task
   */
  public abstract String getKey();

  @Override
  public int compareTo(PrioritizedTask other) {
    // A null other sorts after this task.
    if (other == null) {
      return -1;
    }
    // Higher priority first; equal priorities are ordered by creation time.
    int byPriority = Integer.compare(other.getPriority(), getPriority());
    if (byPriority != 0) {
      return byPriority;
    }
    return Long.compare(enqueuedAt, other.enqueuedAt);
  }

  @Override
  public boolean equals(Object o) {
    // Equality depends only on the group key, so two tasks with the same key count as one in sets
    // and maps.
    if (this == o) return true;

    if (!(o instanceof PrioritizedTask)) return false;

    PrioritizedTask another = (PrioritizedTask) o;
    String otherKey = another.getKey();
    String myKey = getKey();
    return (myKey != null && myKey.equals(otherKey));
  }

  @Override
  public int hashCode() {
    // Throws if getKey returns null, while equals simply treats a null key as unequal.
    return getKey().hashCode();
  }
}
