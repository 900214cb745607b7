/*
 * Immutable holder used for lookups: two targets are equal when tag, registration time and parent
 * tag match, whatever object they wrap. The two constructors differ only in parentTag, which is
 * null for an activity.
 */
package com.normezo.sdk;

/**
 * A registered activity or fragment with the time it was registered and its tags. A fragment also
 * carries the tag of its host activity as parentTag.
 */
final class ViewTarget<T> {

    private final T target;
    private final boolean invokeEvents;
    private final long startTime;
    private final String tag;
    private final String parentTag;

    ViewTarget(T target, boolean invokeEvents, long startTime, String tag) {
        this(target, invokeEvents, startTime, tag, null);
    }

    ViewTarget(T target, boolean invokeEvents, long startTime, String tag, String parentTag) {
        this.target = target;
        this.invokeEvents = invokeEvents;
        this.startTime = startTime;
        this.tag = tag;
        this.parentTag = parentTag;
    }

    final T getTarget() {
        return target;
    }

    /**
     * False for classes marked NormeZoDontInvokeEventsForListener.
     */
    final boolean isInvokeEvents() {
        return invokeEvents;
    }

    final String getTag() {
        return tag;
    }

    /**
     * Builds a new EventSource from the target's runtime class on every call.
     */
    final EventSource getSource() {
        return new EventSource(target.getClass());
    }

    /**
     * Matches on tag, start time and parent tag only. invokeEvents is left out because
     * unregistering rebuilds the target with true.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ViewTarget)) {
            return false;
        }
        ViewTarget<?> other = (ViewTarget<?>) o;
        // Example: the same fragment tag registered at 1000 under activities tagged X and Y gives
        // two unequal targets, while the same object under two different tags is also unequal.
        return startTime == other.startTime
                && (tag == null ? other.tag == null : tag.equals(other.tag))
                && (parentTag == null ? other.parentTag == null : parentTag.equals(other.parentTag));
    }

    @Override
    public int hashCode() {
        // parentTag is left out of the hash; equal targets still hash alike because they share tag
        // and startTime, and the long time is folded by XOR of its high and low 32 bits.
        return (tag == null ? 0 : tag.hashCode()) * 31 + (int) (startTime ^ (startTime >>> 32));
    }
}
