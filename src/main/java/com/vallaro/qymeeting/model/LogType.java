/*
 * Two log levels, TYPE_D and TYPE_E, as named constants.
 */
package com.vallaro.qymeeting.model;

public enum LogType {
	TYPE_D,
	TYPE_E,
}
