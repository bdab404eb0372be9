(ns backtype.storm.config
  "The settings every command reads: defaults.yaml, overridden key by key by the user's
  settings.yaml when that is on the classpath."
  (:require [clojure.java.io :as io])
  (:import [org.yaml.snakeyaml Yaml]))

(defn- read-yaml-resource [name]
  (when-let [url (io/resource name)]
    (with-open [in (io/input-stream url)]
      (into {} (.load (Yaml.) in)))))

(defn read-config []
  (merge (read-yaml-resource "defaults.yaml") (read-yaml-resource "settings.yaml")))
