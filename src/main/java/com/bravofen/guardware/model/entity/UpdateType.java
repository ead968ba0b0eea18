/*
 * Two serializable update kinds, MANDATORY and OPTIONAL.
 */
package com.bravofen.guardware.model.entity;

import java.io.Serializable;

public enum UpdateType implements Serializable {

    MANDATORY, //Obligatoria
    OPTIONAL; //Opcional

}
