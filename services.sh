#!/usr/bin/env bash
# Installs and starts MariaDB and Redis from Debian's packages where they are not running, and
# creates the robotdb database and its user (robot/robot, as in application.properties).
set -e
as_root() { if [ "$(id -u)" = 0 ]; then "$@"; else sudo "$@"; fi; }
need=()
command -v mariadbd >/dev/null || need+=(mariadb-server)
command -v redis-server >/dev/null || need+=(redis-server)
if [ ${#need[@]} -gt 0 ]; then
  as_root apt-get update -qq
  as_root env DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}" >/dev/null
fi
as_root mysqladmin ping >/dev/null 2>&1 || as_root service mariadb start
redis-cli ping >/dev/null 2>&1 || as_root service redis-server start
as_root mysql -e "CREATE DATABASE IF NOT EXISTS robotdb CHARACTER SET utf8mb4;
  CREATE USER IF NOT EXISTS 'robot'@'localhost' IDENTIFIED BY 'robot';
  GRANT ALL ON robotdb.* TO 'robot'@'localhost';"
