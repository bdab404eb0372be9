(ns backtype.storm.client
  "What the commands share: the link to the cluster's master, and their option parsing."
  (:require [backtype.storm.config :refer [read-config]]
            [clojure.edn :as edn]
            [clojure.java.io :as io]
            [clojure.string :as str]
            [clojure.tools.cli :refer [parse-opts]])
  (:import [java.net Socket]))

(defn fail!
  "Prints msg on the error stream and ends the program with status 1."
  [msg]
  (binding [*out* *err*] (println msg))
  (System/exit 1))

(defn request
  "Sends req to the master at the host and port that the settings give, one EDN form a line, and
  returns the reply; an error reply throws, carrying the master's message."
  [req]
  (let [conf (read-config)]
    (with-open [socket (Socket. (str (conf "master.host")) (int (conf "master.port")))]
      (let [out (io/writer socket)]
        (.write out (str (pr-str req) "\n"))
        (.flush out))
      (let [reply (edn/read-string (.readLine (io/reader socket)))]
        (when (contains? reply :error)
          (throw (ex-info (:error reply) reply)))
        (:ok reply)))))

(defmacro exit-on-error
  "Runs body; an error from the master ends the program with the master's message."
  [& body]
  `(try ~@body (catch clojure.lang.ExceptionInfo e# (fail! (ex-message e#)))))

(defn parse-int [s] (Integer/parseInt s))

(def wait-option ["-w" "--wait SECS" "Seconds the master waits first" :parse-fn parse-int])

(defn parse-args
  "Parses args by tools.cli specs into [options arguments]; a bad option ends the program."
  [args specs]
  (let [{:keys [options arguments errors]} (parse-opts args specs)]
    (when errors (fail! (str/join \newline errors)))
    [options arguments]))
