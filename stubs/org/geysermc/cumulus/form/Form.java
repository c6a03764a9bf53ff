/*
 * Stand-in for the Cumulus form library's Form type, which Maven Central does not serve. It has no
 * members: PlatformFormSender only names the type. Not part of the plug-in jar.
 */
package org.geysermc.cumulus.form;

public interface Form {
}
