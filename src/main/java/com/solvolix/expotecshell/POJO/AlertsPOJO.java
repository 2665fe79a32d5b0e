package com.solvolix.expotecshell.POJO;

/**
 * Element type of alert lists that are declared but never filled; alerts themselves are
 * AlertsDTO.
 */
public class AlertsPOJO {
}
