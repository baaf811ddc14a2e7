#!/usr/bin/env bash
# Starts and stops the local servers that stand in for what the product talks to:
# PostgreSQL 15 (Debian's package) in place of Redshift, on 127.0.0.1, run as user postgres.
# Usage: bash stubs/servers.sh start|stop
# Settings: PG_PORT (default 5432), STUBS_WORK (work dir, default stubs/work, git-ignored).
set -e
here=$(cd "$(dirname "$0")" && pwd)
work=${STUBS_WORK:-$here/work}
pg_port=${PG_PORT:-5432}
pg_bin=/usr/lib/postgresql/15/bin
pgdata=$work/pg

# PostgreSQL refuses to run as root; as root it runs as postgres, otherwise as the caller.
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
# postgres must reach the data dir: a checkout it can't reach (e.g. under /root) keeps it in its home
reach_pgdata() {
  [ "$(id -u)" != 0 ] || runuser -u postgres -- test -x "$(dirname "$work")" 2>/dev/null || pgdata=/var/lib/postgresql/backend-stubs
}
psql_pg() { as_pg psql -h "$pgdata" -p "$pg_port" -U postgres -d postgres -tAq "$@"; }

start_postgres() {
  if [ ! -x "$pg_bin/pg_ctl" ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
    # the package may start its own cluster on 5432: stop it, ours is used instead
    pg_ctlcluster 15 main stop 2>/dev/null || true
  fi
  reach_pgdata
  if [ ! -f "$pgdata/PG_VERSION" ]; then
    mkdir -p "$pgdata"
    [ "$(id -u)" != 0 ] || chown postgres: "$pgdata"
    as_pg "$pg_bin/initdb" -D "$pgdata" -U postgres --auth-local=trust --auth-host=scram-sha-256 >/dev/null
  fi
  as_pg "$pg_bin/pg_ctl" -D "$pgdata" status >/dev/null ||
    as_pg "$pg_bin/pg_ctl" -D "$pgdata" -l "$pgdata/server.log" -w \
      -o "-c listen_addresses=127.0.0.1 -p $pg_port -k $pgdata" start
  # database, user and password of the shipped 001_part/config.properties; the user may COPY
  # from server files (the Runner's load section reads /home/ubuntu/Project3_5/data/)
  [ -n "$(psql_pg -c "SELECT 1 FROM pg_roles WHERE rolname = 'backend'")" ] ||
    psql_pg -c "CREATE ROLE backend LOGIN PASSWORD 'backend'" -c "GRANT pg_read_server_files TO backend"
  [ -n "$(psql_pg -c "SELECT 1 FROM pg_database WHERE datname = 'dev'")" ] ||
    psql_pg -c "CREATE DATABASE dev OWNER backend"
}

stop_postgres() {
  reach_pgdata
  [ ! -f "$pgdata/PG_VERSION" ] || ! as_pg "$pg_bin/pg_ctl" -D "$pgdata" status >/dev/null ||
    as_pg "$pg_bin/pg_ctl" -D "$pgdata" -m fast -w stop
}

case "$1" in
  start)
    start_postgres
    # HiveServer1 start: added here later
    ;;
  stop)
    # HiveServer1 stop: added here later
    stop_postgres
    ;;
  *)
    echo "usage: bash stubs/servers.sh start|stop" >&2
    exit 1
    ;;
esac
