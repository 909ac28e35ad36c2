/*
 * Contract for querying a new version by OS id, returning text.
 */
package com.org.wohome.lib.core.base;

public interface IVersionUpdate {
	public String NewVersion(final String osId);
}
