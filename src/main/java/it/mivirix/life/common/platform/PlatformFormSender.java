/*
 * Declares how sending Cumulus forms, checking whether a player UUID is a Bedrock player, and
 * checking form system availability are exposed as one interface.
 */
package it.mivirix.life.common.platform;

import it.mivirix.life.common.utils.FormPlayer;

import java.util.UUID;

import org.geysermc.cumulus.form.Form;

public interface PlatformFormSender {
    boolean sendForm(FormPlayer player, Form form);

    boolean isBedrockPlayer(UUID playerUUID);

    boolean isFormSystemAvailable();
}
