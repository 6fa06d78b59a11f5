/*
 * Registers with Mod Menu a factory that builds a DropStackConfigScreen from the parent screen Mod
 * Menu supplies.
 */
package com.ralberia;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class DropStackModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return DropStackConfigScreen::new;
    }
}
