(ns backtype.storm.command.shell-submission
  (:require [backtype.storm.client :refer [exit-on-error fail! request]]
            [backtype.storm.config :refer [read-config]]
            [clojure.java.io :as io])
  (:import [java.nio.file Files]
           [java.util Base64]))

(defn -main
  "Uploads jar to the master, then runs command with the master's host, port and the jar's stored
  path after its own arguments, and ends with its exit status."
  [jar & command]
  (let [file (io/file jar)]
    (when-not (.exists file) (fail! (str "no such jar: " jar)))
    (let [data (.encodeToString (Base64/getEncoder) (Files/readAllBytes (.toPath file)))
          stored (exit-on-error (request {:op :upload :bytes data}))
          conf (read-config)
          process (-> (ProcessBuilder. (vec (concat command [(str (conf "master.host"))
                                                             (str (conf "master.port"))
                                                             stored])))
                      (.inheritIO)
                      (.start))]
      (System/exit (.waitFor process)))))
