// Stand-in for the New Relic agent's marker annotation on instrumented classes. It has no effect.
package com.newrelic.agent.android.instrumentation;

/**
 * Marks a class as instrumented.
 */
public @interface Instrumented {
}
