-- The app's chat server (XMPP domain rentarel.com) for this machine: Debian's prosody on
-- 127.0.0.1:5222 only, no TLS and no s2s. Started and stopped by prosody/run; paths are relative
-- to the repository's root, where prosody/run starts it, so data, pid and log go to target/prosody.
run_as_root = true
data_path = "target/prosody"
pidfile = "prosody.pid"
log = { info = "target/prosody/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster", "saslauth", "disco", "register" }
modules_disabled = { "s2s", "s2s_auth_certs" }
authentication = "internal_hashed"
certificates = "." -- no TLS: no certificates here, none needed
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
-- A room is made by joining it and is open at once; its owner may then give it a password.
muc_room_locking = false

VirtualHost "rentarel.com"

Component "conference.rentarel.com" "muc"
