/*
 * Shared MapStruct setup that turns off builders, so mappers create targets through constructors
 * and setters.
 */
package com.calnelor.coop.mix.config;

import org.mapstruct.Builder;
import org.mapstruct.MapperConfig;

@MapperConfig(
        builder = @Builder(disableBuilder = true)
)
public interface GlobalConfig {
}
