/*
 * Names seven database kinds as plain lowercase enum constants.
 */
package com.hh.frame.common.enums;

public enum DBTypeEnum {
    oracle,
	mysql,
	sqlserver,
	hhdb,
	pgsql,
	hsql,
	db2
}
