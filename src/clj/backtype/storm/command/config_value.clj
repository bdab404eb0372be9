(ns backtype.storm.command.config-value
  (:require [backtype.storm.config :refer [read-config]]))

(defn -main [name]
  (let [conf (read-config)]
    (println (if (contains? conf name) (get conf name) (str "no value for " name)))))
