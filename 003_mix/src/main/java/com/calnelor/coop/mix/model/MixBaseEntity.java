/*
 * Base for the mix models, holding the Long id that subclasses include in their equals, hashCode
 * and toString through callSuper.
 */
package com.calnelor.coop.mix.model;

import lombok.Data;

@Data
public class MixBaseEntity {

    private Long id;
}
