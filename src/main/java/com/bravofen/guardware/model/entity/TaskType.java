package com.bravofen.guardware.model.entity;

import java.io.Serializable;

/**
 * Order and optionality rules for a task's steps, per constant.
 */
public enum TaskType implements Serializable {
    SERIAL,//ORDEN PASOS
    MIXED,//SIN ORDEN Y OPCIONAL
    RANDOM_SERIAL//SIN ORDEN NI OPCIONAL
}
