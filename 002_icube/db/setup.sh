#!/usr/bin/env bash
# Installs MariaDB (and Xvfb, the display the front end's tests open their windows on) when it is
# missing, starts MariaDB when it is not running, and creates and loads the sample database orcl
# for the user cubeuser. Safe to run again.
set -e
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null || ! command -v xvfb-run >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server xvfb >/dev/null
fi
if ! mysqladmin ping >/dev/null 2>&1; then
  service mariadb start >/dev/null 2>&1 || (mysqld_safe >/dev/null 2>&1 &)
  for i in $(seq 30); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mysql <<SQL
CREATE DATABASE IF NOT EXISTS orcl;
CREATE USER IF NOT EXISTS 'cubeuser'@'localhost' IDENTIFIED BY 'PASSWORD_PLACEHOLDER';
CREATE USER IF NOT EXISTS 'cubeuser'@'127.0.0.1' IDENTIFIED BY 'PASSWORD_PLACEHOLDER';
GRANT ALL ON orcl.* TO 'cubeuser'@'localhost';
GRANT ALL ON orcl.* TO 'cubeuser'@'127.0.0.1';
SQL
mysql orcl < ipums.sql
echo "sample database orcl loaded"
