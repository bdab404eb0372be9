(ns backtype.storm.command.kill-topology
  (:require [backtype.storm.client :refer [exit-on-error parse-args request wait-option]]))

(defn -main [& args]
  (let [[{:keys [wait]} [name]] (parse-args args [wait-option])]
    (exit-on-error (request {:op :kill :name name :wait wait}))
    (println "Killed topology:" name)))
