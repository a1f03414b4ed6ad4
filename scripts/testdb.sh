#!/usr/bin/env bash
# 安装(缺少时)并启动本机的PostgreSQL与MariaDB, 建测试库和用户hhtest/hhtest(可重复执行)
set -e
if ! command -v pg_ctlcluster >/dev/null || ! command -v mariadbd >/dev/null; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql mariadb-server
fi

service postgresql start
pg() { su postgres -c "psql -v ON_ERROR_STOP=1 -tAc \"$1\""; }
[ "$(pg "select 1 from pg_roles where rolname='hhtest'")" = 1 ] ||
    pg "create user hhtest password 'hhtest'"
[ "$(pg "select 1 from pg_database where datname='hhtest'")" = 1 ] ||
    pg "create database hhtest owner hhtest"

service mariadb start
mariadb -e "create database if not exists hhtest;
    create user if not exists 'hhtest'@'localhost' identified by 'hhtest';
    grant all on hhtest.* to 'hhtest'@'localhost';"
